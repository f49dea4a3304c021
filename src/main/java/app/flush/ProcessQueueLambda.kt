package app.flush

import kotlinx.coroutines.sync.withLock

/**
 * Drains the items of the [queue] while holding its mutex, attaching a
 * [TaskCompletionCallback] to the job started for each item.
 *
 * @property queue the source queue.
 */
private suspend fun processQueue(queue: ProcessingQueue) {
    val currentToken = queue.current ?: return

    // With no current token, or a false result, nothing is drained and items stay queued.
    if (!currentToken.awaitResult()) return

    queue.mutex.withLock {
        while (queue.items.isNotEmpty()) {
            val item = queue.items.poll() ?: continue
            // Every job and its callback get the token read before locking, even if queue.current
            // changes meanwhile.
            val job = queue.process(
                item = item,
                currentToken = currentToken,
            )
            job.invokeOnCompletion(TaskCompletionCallback(queue, job, item, currentToken))
        }
    }
}
