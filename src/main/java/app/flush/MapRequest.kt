/*
 * Awaits the deferred that the owner's factory builds from the map, listener and options.
 */
package app.flush

import app.session.Options
import kotlinx.coroutines.Deferred

internal suspend fun MapRequest(owner: PipelineHost, map: Map<Any, Deferred<Any>>, context: Listener, options: Options) =
    PipelineHost.factory(owner).mapped(map, context, options).await()
