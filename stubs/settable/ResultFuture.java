package settable;

import concurrent.PendingResult;

/** Stand-in for a settable future (SettableFuture) under the renamed name the glue uses. */
public final class ResultFuture extends PendingResult {
}
