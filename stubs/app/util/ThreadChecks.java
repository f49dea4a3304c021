package app.util;

import android.os.Looper;

/**
 * Stand-in for the SDK's thread checks (a renamed library internal): the SDK's state is changed from its
 * worker threads, never from the main thread.
 */
public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void check() {
        if (isMainThread()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }
}
