package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.notification2.ForegroundObserver
import builders.NotificationBuilderCaptures
import delivery.SendPolicy
import download.SoundResolver
import handler.ActionHandler
import helpers.TimeUtils
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.notification.messaging.TrackNotification
import logging.LogManager

/**
 * Stand-in for the SDK's notification controller (a renamed library internal), written from its
 * callers. A notification message is shown as a system notification built by the notification
 * builder steps (NotificationBuilderBlock, in the order of the module's build function): a step that
 * fails is counted in the notification stats and its fallback, if any, runs instead; a step that
 * failed too often for this message is skipped. Shown, it is reported to the SDK server as
 * "Published". A message with a later show time is scheduled as an alarm (ScheduleNotificationTask)
 * whose ScheduledNotificationReceiver publishes it then. While the app may not post notifications, a message waits in the notification
 * storage and is shown when the app comes to the foreground or the device has booted.
 */
class NotificationController(
    @JvmField val storage: NotificationStorage,
    @JvmField val notificationLifecycle: ForegroundObserver
) {
    val context: Context
        get() = Context_Provider.get()

    /** Fetches a message's sound into the cache ahead of its notification. */
    @JvmField
    val wakeUpHandler = SoundPrefetch()

    /** Writes a message as JSON (a scheduled message travels in its alarm's intent). */
    @JvmField
    val serializer = MessageSerializer()

    /**
     * Shows the message, or keeps it waiting while the app may not post notifications; a message
     * with a later show time is scheduled for then (ScheduleNotificationTask).
     */
    fun publishMessage(message: NotificationMessage) {
        if (message.scheduledTime?.after(java.util.Date()) == true) {
            ScheduleNotificationTask(message, this).call()
        } else if (notificationsEnabled()) {
            show(message)
        } else {
            val replaced = storage.keep(message)
            LogManager.logger.info("Notification", "Notifications are off; the message waits" + if (replaced) " (updated)" else "")
        }
    }

    /** Shows a waiting message once the app may post notifications; it then leaves the storage. */
    fun showWaiting(message: NotificationMessage) {
        if (!notificationsEnabled()) return
        show(message)
        storage.removeMessages(listOf(message.messageId))
    }

    /** After the device booted: every waiting message is shown now if it may be. */
    fun rearm() {
        val waiting = storage.messagesById.values.toList()
        waiting.forEach { showWaiting(it) }
        if (waiting.isNotEmpty()) {
            LogManager.logger.info("Notification", "${waiting.size} notifications re-armed on system boot")
        }
    }

    fun onLifecycleEvent(event: Any) {
        LogManager.logger.debug("Notification", "Lifecycle event: $event")
    }

    private fun notificationsEnabled() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Builds the message's notification and posts it under an id made from the message id. */
    fun show(message: NotificationMessage) {
        val context = context
        val moshiHolder = MetrixMoshi_Provider.get()
        val stats = NotificationStats(MetrixStorage_Provider.get(), moshiHolder)
        val captures = NotificationBuilderCaptures(
            context, message, stats, NotificationSoundConfig(), SoundResolver(context),
            moshiHolder.moshi.adapter(NotificationMessage::class.java),
            moshiHolder.moshi.adapter(ActionHandler::class.java)
        )
        val builder = Notification.Builder(context, DEFAULT_CHANNEL)
        fun block(index: Int) = NotificationBuilderBlock(captures, builder, index)
        val steps = listOf(
            BuildStep(FailureReason.ACTION_INTENT, null, block(9)),
            BuildStep(FailureReason.DISMISS_INTENT, null, block(10)),
            BuildStep(FailureReason.BACKGROUND_IMAGE, null, block(11)),
            BuildStep(FailureReason.CONTENT, null, block(12)),
            BuildStep(FailureReason.BIG_CONTENT, null, block(13)),
            BuildStep(FailureReason.IMAGE, null, block(14)),
            BuildStep(FailureReason.SMALL_ICON, block(15), block(16)),
            BuildStep(FailureReason.ICON, null, block(17)),
            BuildStep(FailureReason.BUTTONS, null, block(0)),
            BuildStep(FailureReason.TICKER, null, block(1)),
            BuildStep(FailureReason.AUTO_CANCEL, null, block(2)),
            BuildStep(FailureReason.ON_GOING, null, block(3)),
            BuildStep(FailureReason.CHANNEL_ID, null, block(4)),
            BuildStep(FailureReason.LED, null, block(5)),
            BuildStep(FailureReason.SOUND, null, block(6)),
            BuildStep(FailureReason.BADGE, null, block(7)),
            BuildStep(FailureReason.PRIORITY, null, block(8)),
        )
        for (step in steps) {
            if (stats.hasReachedMaxAttempts(message.messageId, step.type)) {
                LogManager.logger.info("Notification", "Skipped notification build '${step.type.name.lowercase()}' step due to too many failures")
                continue
            }
            try {
                (step.action as Function0<*>).invoke()
            } catch (e: Exception) {
                stats.incrementReasonCount(message, step.type)
                LogManager.logger.warn("Notification", "Notification build step ${step.type} failed: $e")
                step.fallback?.invoke()
            }
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify((message.notificationId?.takeIf { it.isNotBlank() } ?: message.messageId).hashCode(), builder.build())
        val reporter = NotificationActionService.reporter
        reporter.interactions[message.messageId] = NotificationInteraction(message.messageId, publishTime = TimeUtils.now())
        reporter.counts.activeCount.addAndGet(message.badgeCount?.toInt() ?: 1)
        LogManager.logger.info("Notification", "Notification successfully created, showing notification to user")
        MessageSender_Provider.get().outbox.send(TrackNotification("Published", message.messageId, null), SendPolicy.WHENEVER, false)
    }

    inner class SoundPrefetch {
        fun handle(sound: String) {
            SoundResolver(context).load(sound, "sounds")
        }
    }

    class MessageSerializer {
        @JvmField
        val adapterFactory = AdapterFactory()
    }

    class AdapterFactory {
        fun a(type: Class<*>) = TypedAdapter(MetrixMoshi_Provider.get().moshi.adapter<Any>(type))
    }

    class TypedAdapter(private val adapter: com.squareup.moshi.JsonAdapter<Any>) {
        fun f(value: Any?): String = adapter.toJson(value)
    }

    companion object {
        /** The SDK's default notification channel, made at start. */
        const val DEFAULT_CHANNEL = "__metrix_notif_channel_id"
    }
}
