package callbacks;

/** Stand-in for the SDK's in-app renderer callback (a renamed library internal): the controller of the message the renderer shows. */
public final class ControllerCallback {
    public final Object controller;

    public ControllerCallback(Object controller) {
        this.controller = controller;
    }
}
