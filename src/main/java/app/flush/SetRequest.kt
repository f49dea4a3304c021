/*
 * Awaits the deferred that the owner's factory builds from the flag and the set of deferreds.
 */
package app.flush

import kotlinx.coroutines.Deferred

internal suspend fun SetRequest(
    owner: PipelineHost,
    option: Boolean,
    map: Set<Deferred<Any>>,
) = PipelineHost.factory(owner).flagged(option, map).await()
