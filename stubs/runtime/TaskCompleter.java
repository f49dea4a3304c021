package runtime;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the completer that the SDK hands to a task's doWork (a renamed library internal): the task
 * tells it once how the work ended (done, done with an update, retry), possibly from another thread, and
 * the worker waits for that outcome.
 */
public final class TaskCompleter {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile ListenableWorker.Result result;

    private void end(ListenableWorker.Result outcome) {
        // The first outcome wins; later calls change nothing.
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = outcome;
        }
        done.countDown();
    }

    public void complete() {
        end(ListenableWorker.Result.success());
    }

    public void finish() {
        complete();
    }

    /** Done, and the task changed what it works on (the output says so). */
    public void finishWithUpdate() {
        end(ListenableWorker.Result.success(new Data.Builder().putBoolean("updated", true).build()));
    }

    public void retryOnError() {
        end(ListenableWorker.Result.retry());
    }

    public void fail() {
        end(ListenableWorker.Result.failure());
    }

    public boolean isDone() {
        return result != null;
    }

    /** Waits for the outcome; a task that never ends within the limit is retried later. */
    public ListenableWorker.Result await(long limit, TimeUnit unit) throws InterruptedException {
        if (!done.await(limit, unit)) {
            return ListenableWorker.Result.retry();
        }
        return result;
    }
}
