package app.flush

/**
 * Waits for the observation started by the controller.
 *
 * @property path the source list.
 * @property destination the listener to report to.
 */
private suspend fun DispatcherHolder.observe(
    path: List<*>,
    destination: Listener,
) = controller.observeAsync(path, destination).await()
