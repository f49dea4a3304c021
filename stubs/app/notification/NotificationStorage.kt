package app.notification

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.PersistedMap
import ir.dorravo.internal.StoredSet
import ir.dorravo.notification.messages.downstream.NotificationMessage
import app.util.DurationFactory

/**
 * Stand-in for the SDK's notification storage (a renamed library internal): the notification
 * messages that could not be shown when they came (the app may not post notifications), kept in the
 * SDK's store by message id for a week, and the ids of those that a newer message of the same id
 * replaced while waiting.
 */
class NotificationStorage(storage: MetrixStorage) {
    @JvmField
    val messagesById: MutableMap<String, NotificationMessage>

    @JvmField
    val updatedIds: StoredSet = storage.createStoredSet(UPDATED_TAG, String::class.java)

    init {
        @Suppress("UNCHECKED_CAST")
        messagesById = storage.storedMaps[PENDING_TAG] as PersistedMap<NotificationMessage>?
            ?: PersistedMap(storage, PENDING_TAG, NotificationMessage::class.java, DurationFactory.ofDays(7)).also {
                storage.storedMaps[PENDING_TAG] = it
            }
    }

    /** Keeps a message to show later; true when it replaced a waiting one of the same id. */
    fun keep(message: NotificationMessage): Boolean {
        val replaced = messagesById.put(message.messageId, message) != null
        if (replaced) updatedIds.add(message.messageId)
        return replaced
    }

    /** The waiting messages that no newer one replaced. */
    fun delayedMessages(): List<NotificationMessage> =
        messagesById.values.filter { !updatedIds.contains(it.messageId) }

    fun removeMessages(ids: Collection<String>) {
        for (id in ids) {
            messagesById.remove(id)
            updatedIds.remove(id)
        }
    }

    companion object {
        private const val PENDING_TAG = "notif_pending_messages"
        private const val UPDATED_TAG = "notif_updated_messages"
    }
}
