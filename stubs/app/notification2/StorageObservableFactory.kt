package app.notification2

import app.notification.NotificationStorage
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Stand-in for the notification pipelines' storage lookups (a renamed library internal), one kind
 * each: 0 the ids of waiting messages that a newer one replaced, 1 the waiting message of an id,
 * 2 the other waiting messages (those delayed).
 */
class StorageObservableFactory(private val storage: NotificationStorage, private val kind: Int) : Function<Any, Any> {
    override fun apply(input: Any): Any = when (kind) {
        0 -> Observable.fromIterable(storage.updatedIds.filterIsInstance<String>().filter { storage.messagesById.containsKey(it) })
        1 -> storage.messagesById.getValue(input as String)
        else -> Observable.fromIterable(storage.delayedMessages())
    }
}
