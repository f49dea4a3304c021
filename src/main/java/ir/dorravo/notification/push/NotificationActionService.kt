package ir.dorravo.notification.push

import android.content.Context
import android.os.Bundle
import app.messaging.MessageSender
import app.notification.NotificationActionTask
import app.notification.NotificationInteraction
import handler.ActionHandler
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.MessageSender_Provider
import messaging.InstanceMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Handles a tap on one of the SDK's notifications or its buttons, or its dismissal, as the
 * TrampolineActivity receives it (extras: the notification, the action, the response and the button
 * id): a button's notification is cleared, the click or dismissal is reported to the SDK server, and
 * a tap's action runs.
 */
class NotificationActionService(@JvmField val context: Context) {
    @JvmField
    val notificationInteractionReporter = reporter

    /** Returns false when the extras carry no notification; a tap with no action opens the app. */
    fun handle(data: Bundle): Boolean {
        val moshi = MetrixMoshi_Provider.get().moshi
        val message = data.getString("notification")?.let { moshi.adapter(NotificationMessage::class.java).fromJson(it) }
            ?: return false
        NotificationActionTask(data, this, message, 0).call()
        NotificationActionTask(data, this, message, 1).call()
        if (data.getString("response_action") == "clicked") {
            val action = data.getString("action")?.let { moshi.adapter(ActionHandler::class.java).fromJson(it) }
            if (action != null) action.execute(InstanceMessage(context, message.messageId, null))
            else context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { context.startActivity(it) }
        }
        return true
    }

    /** The shown notifications' publish and interaction times, their active count, and the sender of their events. */
    class InteractionReporter {
        @JvmField
        val interactions: MutableMap<String, NotificationInteraction> = ConcurrentHashMap()

        @JvmField
        val counts = Counts()

        @JvmField
        val tracker = Tracker()

        fun getInteraction(messageId: String): NotificationInteraction? = interactions[messageId]

        class Counts {
            @JvmField
            val activeCount = AtomicInteger()
        }

        class Tracker {
            val sender: MessageSender.Outbox get() = MessageSender_Provider.get().outbox
        }
    }

    companion object {
        @JvmField
        val reporter = InteractionReporter()
    }
}
