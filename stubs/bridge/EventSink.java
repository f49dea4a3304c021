package bridge;

/** Stand-in for an event sink of the SDK's cross-platform bridge (a renamed library internal). */
public interface EventSink {
    void send(Object event);
}
