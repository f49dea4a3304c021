/*
 * Casts the untyped map argument to a map of deferreds, passes it with the listener and options to
 * the owner's factory, and awaits the result.
 */
package app.flush

import app.session.Options
import kotlinx.coroutines.Deferred

internal suspend fun ObjectMapRequest(
    owner: PipelineHost,
    map: Any?,
    context: Listener,
    options: Options,
) = PipelineHost.factory(owner)
        .byMap(map as Map<Any, Deferred<Any>>, context, options)
        .await()
