package hooks;

import bridge.EventSink;

/** Stand-in for the bridge hook that receives attribution data (a renamed library internal). */
public final class AttributionHook {
    public EventSink sink;
}
