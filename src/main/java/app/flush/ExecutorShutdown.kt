package app.flush

import app.util.Logger2
import java.util.Objects
import kotlinx.coroutines.CompletableDeferred

suspend fun closeExecutor(
    child: Child,
) {
    if (Logger2.isLoggable(3, "CXCP")) Objects.toString(child)

    val source = child.source
    // Only the first caller gets to close the executor.
    if (source.closeState.tryClose()) {
        source.get().close()
    }

    val owner = child.owner
    // Holding the lock makes checking and creating the signal atomic, so concurrent callers share
    // one.
    val signal = synchronized(owner.lock) {
        var pending = owner.shutdownSignal
        if (pending != null) {
            // A shutdown is already in progress; wait on the same signal.
            Logger2.isLoggable(5, "CXCP")
        } else {
            owner.job?.cancel(null)
            owner.markers.clear()
            owner.current = null
            pending = CompletableDeferred()
            owner.shutdownSignal = pending
            owner.assertState()
        }
        pending
    }
    // Awaited outside the lock so other callers can reach it meanwhile.
    signal.await()
}
