/*
 * Schedules a single reusable runnable after a delay on a handler built on the main looper, and
 * can cancel it; subclasses supply their work through onRun. The handler is one static instance
 * shared by every DelayedTask.
 */
package app.measurement;

import android.os.Handler;

import app.common.Preconditions;
import app.handler.TaskHandler;
import app.task.TaskRunnable;

public abstract class DelayedTask {
    public final AppRuntime app;
    public final TaskRunnable postRunnable;
    /**
     * Set to the current time when a post is attempted and reset to zero by cancel; it is volatile
     * so that other threads read the latest value.
     */
    public volatile long lastPostTime;

    public DelayedTask(final AppRuntime appRuntime) {
        Preconditions.checkNotNull(appRuntime);
        this.app = appRuntime;
        postRunnable = new TaskRunnable(10, this, appRuntime, false);
    }

    public abstract void onRun();

    public final void cancel() {
        this.lastPostTime = 0L;
        this.getHandler().removeCallbacks(this.postRunnable);
    }

    /**
     * Always cancels first. A negative delay stops there, while a delay of 500, for example,
     * records the time and posts the runnable to run after 500 ms. If the handler refuses the
     * post, an error is logged.
     */
    public final void postDelayed2(final long n) {
        this.cancel();
        if (n >= 0L) {
            this.app.getClock().getClass();
            this.lastPostTime = System.currentTimeMillis();
            if (!this.getHandler().postDelayed(this.postRunnable, n)) {
                this.app.getLog().error.logWith(n, "Failed to schedule delayed post. time");
            }
        }
    }

    public final Handler getHandler() {
        if (DelayedTask.handler != null) {
            return DelayedTask.handler;
        }
        // Double-checked lazy creation, so only one thread builds the shared handler.
        synchronized (DelayedTask.class) {
            if (DelayedTask.handler == null) {
                DelayedTask.handler = new TaskHandler(this.app.getContext().getMainLooper(), 1);
            }
            return DelayedTask.handler;
        }
    }

    public static volatile TaskHandler handler;
}
