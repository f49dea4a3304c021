package app.internal;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the SDK's main-thread task dispatcher (a renamed library internal): SDK tasks are
 * zero-argument functions run on the Android main looper.
 */
public final class MainThreadDispatcher {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    /** Posts the task to the end of the main looper's queue. */
    public static void post(Function0<?> task) {
        handler.post(() -> task.invoke());
    }

    /** Queues the task behind the work already posted. */
    public static void enqueue(Function0<?> task) {
        handler.post(() -> task.invoke());
    }

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void dispatch(Function0<?> task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.invoke();
        } else {
            post(task);
        }
    }
}
