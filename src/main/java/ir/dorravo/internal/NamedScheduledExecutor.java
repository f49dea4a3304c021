/*
 * A scheduled thread pool that carries a label used when reporting task failures. scheduleDelayed
 * wraps a task in a DispatchTask and runs it after the given delay. afterExecute reports any
 * failure to the analytics logger, tagged with the label, whether the task threw directly or left
 * its exception in a completed Future. close shuts the pool down and blocks until it terminates.
 */
package ir.dorravo.internal;

import ir.dorravo.MetrixUnhandledException;
import functions.NoArgFunction;
import kotlin.jvm.internal.Intrinsics;
import monitoring.AnalyticsHolder;
import runtime.LogAttribute;
import app.time.Duration;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NamedScheduledExecutor extends ScheduledThreadPoolExecutor implements AutoCloseable {
    public final String threadName;

    /**
     * Default form with one core thread, labelled "ui thread"; MainThreadExecutor is built this
     * way.
     */
    public NamedScheduledExecutor() {
        super(1);
        this.threadName = "ui thread";
    }

    public NamedScheduledExecutor(String threadName, int corePoolSize) {
        super(corePoolSize);
        this.threadName = threadName;
    }

    public final void scheduleDelayed(Duration duration, NoArgFunction task) {
        Intrinsics.checkNotNullParameter(duration, "delay");
        // The delay is converted to milliseconds before scheduling, so precision below a
        // millisecond is dropped.
        super.schedule(new DispatchTask(task, 2), duration.toMillis(), TimeUnit.MILLISECONDS);
    }

    // Reports exceptions thrown by tasks, including those captured inside finished futures
    @Override
    public final void afterExecute(Runnable runnable, Throwable th) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        super.afterExecute(runnable, th);
        Throwable th2 = th;
        // Tasks run through schedule or submit are Futures that capture their exceptions, so th
        // arrives null for them. Calling get() rethrows the failure as an ExecutionException, and
        // its cause is what gets reported.
        if (th2 == null && (runnable instanceof Future)) {
            try {
                // Only finished futures are queried, so get() does not block. A cancelled future
                // throws CancellationException, which is ignored and not reported.
                if (((Future) runnable).isDone()) {
                    ((Future) runnable).get();
                }
            } catch (CancellationException unused) {
            } catch (ExecutionException e) {
                th2 = e.getCause();
            } catch (InterruptedException unused2) {
                // Restores the interrupt status instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        if (th2 == null) {
            return;
        }
        // Wraps the failure in MetrixUnhandledException and tags it with this pool's label, for
        // example "io thread".
        AnalyticsHolder.logger.reportException(new MetrixUnhandledException(th2), new LogAttribute[]{new LogAttribute("Thread", this.threadName)});
    }

    // Waits for queued tasks to finish; an interrupt forces an immediate shutdown and is restored afterwards
    @Override
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            boolean isTerminated = isTerminated();
            if (!isTerminated) {
                // shutdown lets queued tasks finish. awaitTermination is then retried in one-day
                // waits until it returns true, so close can block for as long as those tasks run.
                shutdown();
                int interrupted = 0;
                boolean terminated = false;
                while (!terminated) {
                    try {
                        terminated = awaitTermination(1, TimeUnit.DAYS);
                    } catch (InterruptedException unused) {
                        // Only the first interrupt calls shutdownNow; later interrupts just keep
                        // the loop waiting.
                        if (interrupted == 0) {
                            shutdownNow();
                            interrupted = 1;
                        }
                    }
                }
                if (interrupted != 0) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
