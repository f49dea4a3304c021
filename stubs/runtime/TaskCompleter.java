package runtime;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Stand-in for the completer that the SDK hands to a task's doWork (a renamed library internal): the task
 * tells it once how the work ended (done, done with an update, retry), possibly from another thread, and
 * the worker's future is completed with that outcome.
 */
public final class TaskCompleter {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile ListenableWorker.Result result;
    private volatile Consumer<ListenableWorker.Result> listener;

    private void end(ListenableWorker.Result outcome) {
        // The first outcome wins; later calls change nothing.
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = outcome;
        }
        done.countDown();
        Consumer<ListenableWorker.Result> onEnd = listener;
        if (onEnd != null) {
            onEnd.accept(outcome);
        }
    }

    /** Hands the outcome to the listener when the task ends (at once if it has ended). */
    public void onEnd(Consumer<ListenableWorker.Result> onEnd) {
        listener = onEnd;
        if (result != null) {
            onEnd.accept(result);
        }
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
