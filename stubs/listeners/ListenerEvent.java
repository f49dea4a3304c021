package listeners;

/** Stand-in for an event sent to a listener (a renamed library internal). */
public interface ListenerEvent {
    void invoke(Object listener);
}
