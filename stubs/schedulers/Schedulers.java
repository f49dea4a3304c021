package schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's schedulers (a renamed library internal): primary is the SDK's own single worker
 * thread, where its state changes run in order; secondary is the pool for blocking I/O.
 */
public final class Schedulers {
    public static final Executor primary = single("metrix cpu");
    public static final Executor secondary = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "metrix io");
        thread.setDaemon(true);
        return thread;
    });

    private Schedulers() {
    }

    private static ExecutorService single(String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
