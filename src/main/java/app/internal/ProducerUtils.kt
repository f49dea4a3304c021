package app.internal

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

object ProducerUtils {
    /**
     * Suspends until [scope] is closed, then invokes [block]; [block] also runs when the wait ends with an error.
     * Must be called from the producer's own coroutine.
     */
    @JvmStatic
    suspend fun awaitClose2(scope: ProducerScope<*>, block: () -> Unit) {
        // This is an identity check: the producer scope is itself the coroutine's Job.
        check(coroutineContext[Job] === scope) { "awaitClose() can only be invoked from the producer context" }
        try {
            suspendCancellableCoroutine<Unit> { cont ->
                scope.invokeOnClose { cont.resume(Unit) }
            }
        } finally {
            // In the finally, block runs exactly once, whether the wait resumes normally, is
            // cancelled or fails.
            block()
        }
    }
}
