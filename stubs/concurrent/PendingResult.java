package concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

/** Stand-in for a listenable future (a renamed library internal): completes once with a value or an error. */
public class PendingResult {
    private final CompletableFuture<Object> future = new CompletableFuture<>();

    public boolean complete(Object value) {
        return future.complete(value);
    }

    public boolean fail(Throwable error) {
        return future.completeExceptionally(error);
    }

    public boolean isDone() {
        return future.isDone();
    }

    /** Calls the listener with (value, null) or (null, error) on the executor when done. */
    public void whenDone(BiConsumer<Object, Throwable> listener, Executor executor) {
        future.whenComplete((value, error) -> executor.execute(() -> listener.accept(value, error)));
    }
}
