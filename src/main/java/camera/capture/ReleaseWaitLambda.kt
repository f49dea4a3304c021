package camera.capture

/**
 * Collects the session's state flow with a [SessionCollector]; never returns normally.
 */
class ReleaseWaitLambda(private val session: CameraSession) {
    /**
     * StateFlow collection never completes, so only cancellation or an exception ends it.
     */
    suspend operator fun invoke(): Nothing {
        session.flows.stateFlow.collect(SessionCollector(session, 0))
    }
}
