package camera.capture

/**
 * Suspends until [frame] is completed.
 */
class FrameWaitLambda(private val frame: ic.s_2) {
    /**
     * Any exception thrown while waiting propagates to the caller uncaught.
     */
    suspend operator fun invoke() {
        frame.z()
    }
}
