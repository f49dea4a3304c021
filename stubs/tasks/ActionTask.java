package tasks;

import futures.ResultCallback;

/**
 * Stand-in for the merged callback class of the video recorder (a renamed camera library internal).
 * Kind 4 waits for an encoder set-up to be released; the outcome is kept.
 */
public final class ActionTask implements ResultCallback {
    public final Object owner;
    public final int kind;
    public final Object record;
    public Object result;
    public Throwable error;

    public ActionTask() {
        this(null, 0, null);
    }

    public ActionTask(Object owner, int kind, Object record) {
        this.owner = owner;
        this.kind = kind;
        this.record = record;
    }

    @Override
    public void onEvent(Object value) {
        result = value;
    }

    @Override
    public void onError(Throwable error) {
        this.error = error;
    }
}
