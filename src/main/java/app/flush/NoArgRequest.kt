/*
 * Suspends until the deferred from the factory's all call completes, returning its value.
 */
package app.flush

internal suspend fun NoArgRequest(owner: PipelineHost) =
    PipelineHost.factory(owner).all().await()
