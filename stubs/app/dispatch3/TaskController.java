package app.dispatch3;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the SDK's in-app task controller (a renamed library internal): runs the in-app
 * display steps on the main thread, now or after a delay.
 */
public final class TaskController {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
