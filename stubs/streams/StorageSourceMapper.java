package streams;

import relays.EventRelay;

/** Stand-in for an Rx-style source wrapping a relay (a renamed library internal). */
public final class StorageSourceMapper extends Stream {
    public StorageSourceMapper(EventRelay relay, int mode) {
        relay.subscribe(this::emit);
    }
}
