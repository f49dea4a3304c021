package messaging;

import java.util.ArrayList;

/** Stand-in for a parcel of downstream messages (a renamed library internal). */
public final class DownstreamParcel {
    public final ArrayList<MessageHandler> messages;

    public DownstreamParcel(ArrayList<MessageHandler> messages) {
        this.messages = messages;
    }
}
