package app.inapp.view;

/**
 * Exposes a MessageRenderer as the container's listener so drag code can flag it.
 */
public final class InAppViewWrapper implements ContainerListener {
    public final MessageRenderer view;

    public InAppViewWrapper(MessageRenderer messageRenderer) {
        this.view = messageRenderer;
    }
}
