package ir.dorravo.notification.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import components.NotificationComponent
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.messages.downstream.NotificationMessage

/**
 * Receives a scheduled notification's alarm (set by ScheduleNotificationTask) at its show time and
 * publishes the message it carries through the notification controller.
 */
class ScheduledNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val json = intent.getStringExtra("message") ?: return
        val component = MetrixGlobals.getComponent(NotificationComponent::class.java) ?: return
        val message = MetrixMoshi_Provider.get().moshi.adapter(NotificationMessage::class.java).fromJson(json) ?: return
        component.notificationController.publishMessage(message)
    }
}
