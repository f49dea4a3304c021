package listeners;

/** Stand-in for a listener bridge of the SDK's cross-platform layer (a renamed library internal). */
public final class ListenerBridge {
    public final Object listener;

    public ListenerBridge(Object listener) {
        this.listener = listener;
    }
}
