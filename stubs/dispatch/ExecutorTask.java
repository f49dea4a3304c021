package dispatch;

import java.util.concurrent.Executor;

/** Stand-in for the runnable that hands a task over to an executor (a renamed library internal). */
public final class ExecutorTask implements Runnable {
    public final Executor executor;
    public final int kind;
    public final Runnable task;

    public ExecutorTask(Executor executor, int kind, Runnable task) {
        this.executor = executor;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        executor.execute(task);
    }
}
