package common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Stand-in for the camera library's shared scheduler (a renamed library internal): one daemon scheduling thread. */
public final class Schedulers {
    private static ScheduledExecutorService shared;

    private Schedulers() {
    }

    public static synchronized ScheduledExecutorService shared() {
        if (shared == null) {
            shared = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "CameraX-scheduler");
                thread.setDaemon(true);
                return thread;
            });
        }
        return shared;
    }
}
