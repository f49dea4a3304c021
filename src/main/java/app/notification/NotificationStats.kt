/*
 * Counts build failures and validation errors per message in a persisted map whose entries expire
 * after three days, and uses those counts to decide when a build step should stop being retried.
 * The map is created once per storage and cached in config.storedMaps, so every instance over the
 * same storage shares one map. Expired entries are pruned only when the map is created, and a
 * change is emitted if any were removed. Both increment methods read the message's entry, bump one
 * counter and write the entry back, while hasReachedMaxAttempts reads only the FailureReason
 * counters.
 */
package app.notification

import app.component.NotificationComponent
import app.util.DurationFactory
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.MoshiHolder
import ir.dorravo.internal.PersistedMap
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messages.downstream.NotificationMessage

internal class NotificationStats(notificationConfig: MetrixStorage, moshi: MoshiHolder) {
    private val config = notificationConfig
    /**
     * Keyed by message id. In each entry, byId holds counts per FailureReason and byKey holds
     * counts per ValidationError.
     */
    private val errorStats: PersistedMap<MessageIndex>

    init {
        val errorsAdapter = NotificationErrorsJsonAdapter(moshi.moshi)
        val storedMaps = config.storedMaps
        // Reuse the stored map if it was already created for this storage
        errorStats = if (storedMaps.containsKey(STATS_TAG)) {
            storedMaps[STATS_TAG] as PersistedMap<MessageIndex>
        } else {
            // The MessageIndex adapter is registered before the map is built, so that stored
            // entries can be read and written.
            notificationConfig.moshi.configureMoshi { it.add(MessageIndex::class.java, errorsAdapter) }
            PersistedMap<MessageIndex>(notificationConfig, STATS_TAG, MessageIndex::class.java, STORE_LIFETIME).also {
                storedMaps[STATS_TAG] = it
                if (it.removeExpired()) config.changes.emit(true)
            }
        }
    }

    fun incrementReasonCount(message: NotificationMessage, reason: FailureReason) {
        val notificationId = message.id
        val reasons = errorStats[notificationId] ?: MessageIndex(linkedMapOf(), linkedMapOf())

        val byId = reasons.byId
        val fbReasonCount = byId[reason] ?: 0
        byId[reason] = fbReasonCount + 1

        // Writing the entry back is what stores the change. A message with no entry starts from
        // empty maps, so its first call leaves a count of 1.
        errorStats[notificationId] = reasons
    }

    fun incrementErrorCount(message: NotificationMessage, error: ValidationError) {
        val notificationId = message.id
        val reasons = errorStats[notificationId] ?: MessageIndex(linkedMapOf(), linkedMapOf())

        val byKey = reasons.byKey
        val fbReasonCount = byKey[error] ?: 0
        byKey[error] = fbReasonCount + 1

        errorStats[notificationId] = reasons
    }

    fun hasReachedMaxAttempts(messageId: String, step: FailureReason): Boolean {
        // Throws NotificationException when the component is missing, before any limit or count is
        // read.
        MetrixGlobals.getComponent(NotificationComponent::class.java)
            ?: throw NotificationException("Component not found")

        // A stored negative value means no configured limit, so the per-step default applies
        val maxRetries = config
            .createStoredInt(-1, "${MAX_NOTIFICATION_BUILD_STEP_ATTEMPT_TAG}_${MetrixMoshi_Provider.get().moshi.adapter(FailureReason::class.java).toJson(step)}")
            .get().let { if (it < 0) null else it }
            ?: when (step) {
                // These are the defaults when no limit is stored. For example, IMAGE allows 5
                // attempts: with 5 recorded failures, 5 >= 5 returns true, and with 4 it returns
                // false.
                FailureReason.BACKGROUND_IMAGE -> 6
                FailureReason.IMAGE,
                FailureReason.ICON -> 5
                FailureReason.SMALL_ICON,
                FailureReason.DIALOG_ICON,
                FailureReason.CONTENT -> 4
                FailureReason.SOUND_DOWNLOAD,
                FailureReason.UNKNOWN -> 3
                else -> 2
            }


        // A message with no entry has a count of 0, so it has reached the limit only when the
        // limit is 0.
        val reasons = errorStats[messageId]
        val reasonCount = reasons?.byId?.get(step) ?: 0

        return reasonCount >= maxRetries
    }

    companion object {
        private const val STATS_TAG = "notif_error_stats"
        private const val MAX_NOTIFICATION_BUILD_STEP_ATTEMPT_TAG = "notif_build_step_max_attempts"

        private val STORE_LIFETIME = DurationFactory.ofDays(3)
    }
}
