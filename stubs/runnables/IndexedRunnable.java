package runnables;

import android.app.Activity;

/** Stand-in for a merged Runnable (a renamed library internal); kind 16 finishes the activity. */
public final class IndexedRunnable implements Runnable {
    private final Activity activity;
    private final int kind;

    public IndexedRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
