package hooks;

import bridge.EventSink;

/** Stand-in for the bridge hook that receives session ids (a renamed library internal). */
public final class SessionIdHook {
    public EventSink sink;
}
