package util;

import android.os.Looper;

/**
 * Stand-in for the SDK's task precondition check (a renamed library internal): a task's work runs on a
 * worker thread, never on the main thread.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void verify() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Task work must not run on the main thread");
        }
    }
}
