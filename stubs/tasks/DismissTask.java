package tasks;

import app.inapp.view.MessageRenderer;

/** Stand-in for the SDK's delayed in-app dismissal (a renamed library internal; kind 23): the message's display time is over. */
public final class DismissTask implements Runnable {
    public final MessageRenderer renderer;
    public final int kind;

    public DismissTask(MessageRenderer renderer, int kind) {
        this.renderer = renderer;
        this.kind = kind;
    }

    @Override
    public void run() {
        renderer.dismissTask = null;
        renderer.dismiss(null);
    }
}
