/*
 * Waits for the list of deferreds to arrive, then awaits the element at index; an index at or past
 * the end gives null.
 */
package app.flush

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

internal suspend fun ListItemFetch(source: CompletableDeferred<List<Deferred<Any?>>>, index: Int): Any? {
    val list = source.await()
    return if (index >= list.size) null
           else list[index].await()
}
