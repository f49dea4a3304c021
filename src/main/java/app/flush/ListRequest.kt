/*
 * Hands the three lists, both settings objects and the scope value to the factory's grouped call,
 * then suspends until that deferred completes and returns its value.
 */
package app.flush

import app.settings.Settings2
import app.settings.Settings3
import kotlinx.coroutines.Deferred

internal suspend fun ListRequest(
    owner: PipelineHost,
    list1: List<Any?>,
    list2: List<Deferred<Any?>>,
    list3: List<Deferred<Any?>>,
    bridge: Settings2,
    context: Settings3,
    scope: Long,
) = PipelineHost.factory(owner).grouped(list1, list2, list3, bridge, context, scope).await()
