/*
 * ThreadPoolExecutor that also implements AutoCloseable, so it can be used in try-with-resources:
 * close shuts the pool down and blocks until it terminates.
 */
package app.analytics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CloseableThreadPool extends ThreadPoolExecutor implements AutoCloseable {
    @Override public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            // A pool that has already terminated skips the shutdown and the wait entirely.
            boolean terminated = this.isTerminated();
            if (!terminated) {
                this.shutdown();
                boolean interrupted = false;
                // Waits in one-day slices until termination. The first interrupt escalates to
                // shutdownNow; later interrupts are ignored, and waiting continues.
                while (!terminated) {
                    try {
                        terminated = this.awaitTermination(1, TimeUnit.DAYS);
                        continue;
                    } catch (InterruptedException ignored) {
                        if (interrupted) {
                            continue;
                        }

                        this.shutdownNow();
                        interrupted = true;
                    }
                }

                // Restores the interrupt status that awaitTermination cleared, so the caller can
                // still see that an interrupt happened.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public CloseableThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
