package callbacks;

import payloads.Payload;

/** Stand-in for a payload listener (a renamed library internal). */
public interface PayloadListener {
    void onPayload(Payload payload);
}
