package futures;

import java.util.concurrent.Executor;

import concurrent.PendingResult;

/** Stand-in for the future helpers (Futures.nonCancellationPropagating, Futures.addCallback) under the renamed name the glue uses. */
public final class FutureUtils {
    private FutureUtils() {
    }

    /** A future that completes with the source but whose cancellation does not reach the source. */
    public static PendingResult detached(PendingResult source) {
        PendingResult result = new PendingResult();
        source.whenDone((value, error) -> {
            if (error != null) {
                result.fail(error);
            } else {
                result.complete(value);
            }
        }, Runnable::run);
        return result;
    }

    /** Runs the callback on the executor once the future completes or fails. */
    public static void addCallback(PendingResult future, ResultCallback callback, Executor executor) {
        future.whenDone((value, error) -> {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onEvent(value);
            }
        }, executor);
    }
}
