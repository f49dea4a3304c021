package app.flush

/**
 * Starts the session of the [DispatcherHolder] and returns its result.
 */
private suspend fun DispatcherHolder.startSessionLambda() = controller.startSession()
