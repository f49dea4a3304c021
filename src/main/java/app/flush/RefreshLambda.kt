package app.flush

/**
 * Waits for the refresh started by the controller.
 */
private suspend fun DispatcherHolder.refresh() = controller.refreshAsync().await()
