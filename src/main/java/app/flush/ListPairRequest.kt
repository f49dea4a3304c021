/*
 * Awaits the deferred that the owner's factory builds from the keys and both lists, and returns
 * its result.
 */
package app.flush

import kotlinx.coroutines.Deferred

internal suspend fun ListPairRequest(
    owner: PipelineHost,
    keys: List<Any?>,
    list1: List<Any?>,
    list2: List<Deferred<Any?>>,
) = PipelineHost.factory(owner).byList(keys, list1, list2).await()
