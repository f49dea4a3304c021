/*
 * Suspends until the deferred that the owner's factory returns for this index completes, and
 * returns its value.
 */
package app.flush

internal suspend fun IndexRequest(owner: PipelineHost, index: Int): Any? =
    PipelineHost.factory(owner).at(index).await()
