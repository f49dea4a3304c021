package camera.capture

import app.threading.DeferredStateEnvelope
import app.util.CoroutineContextUtils
import app.video.FrameSource
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Keeps a [CopyOnWriteArrayList] of pending frame tokens and launches a collector for
 * [frame] on its own scope. [awaitFrame] enqueues a token and waits, with a timeout,
 * for it to be completed.
 */
class FrameAwaiter(frame: FrameSource, cameraId: String) : AutoCloseable {

    /**
     * A copy-on-write list lets concurrent awaitFrame calls add and remove tokens without locking.
     * Readers iterate over a snapshot.
     */
    private val pendingFrames = CopyOnWriteArrayList<ic.s_2>()
    private val scope = CoroutineScope(
        CoroutineContextUtils.plus(
            (frame.threads as DeferredStateEnvelope).context,
            ic.y0_2(frame.job as ic.d0_2)
        )
    )

    init {
        scope.launch { collectFrames(frame,cameraId,this@FrameAwaiter) }
    }

    /**
     * Suspends until the next frame token is completed, or [timeoutMs] elapses.
     * @return `true` if the token was completed before the timeout, `false` on timeout.
     */
    suspend fun awaitFrame(timeoutMs: Long): Boolean {
        val token = ic.s_2()
        // The token is registered before suspending, so a completion that arrives during the wait
        // is not missed.
        pendingFrames.add(token)

        val result = withTimeoutOrNull(timeoutMs) {
            FrameWaitLambda(token).invoke()
        }

        // invoke returns Unit, so a null result can only mean the timeout fired.
        val received = result != null
        // The token is removed after both a completion and a timeout, so stale tokens do not pile
        // up.
        pendingFrames.remove(token)
        return received
    }

    override fun close() {
        // Cancelling the scope also cancels the collector launched in init.
        scope.cancel()
    }
}
