package camera.capture

/**
 * Collects the session's shared flow with a [SessionCollector]; never returns normally.
 */
class StateWaitLambda(private val session: CameraSession) {
    /**
     * SharedFlow collection never completes, so only cancellation or an exception ends it.
     */
    suspend operator fun invoke(): Nothing {
        session.flows.sharedFlow.collect(SessionCollector(session, 1))
    }
}
