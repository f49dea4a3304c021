/*
 * Awaits the deferred that the owner's factory builds from this key and the map of deferreds.
 */
package app.flush

import kotlinx.coroutines.Deferred

internal suspend fun KeyedRequest(
    owner: PipelineHost,
    key: Key<Any>,
    map: Map<Key<Any>, Deferred<Any>>,
) = PipelineHost.factory(owner).byKey(key, map).await()
