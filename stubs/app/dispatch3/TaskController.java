package app.dispatch3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's in-app task controller (a renamed library internal): runs the in-app
 * display steps on the main thread, now or after a delay, and the in-app start-up tasks on its own
 * thread.
 */
public final class TaskController {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The thread the in-app start-up tasks run on, one after another. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "in-app thread");
        thread.setDaemon(true);
        return thread;
    });

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
