package callbacks;

import streams.Stream;

/** Stand-in for an Rx-style stream transformer (a renamed library internal); INSTANCE passes the stream on unchanged. */
public final class EventOperator {
    public static final EventOperator INSTANCE = new EventOperator();

    private EventOperator() {
    }

    public Stream apply(Stream stream) {
        return stream;
    }
}
