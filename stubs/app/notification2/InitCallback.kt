package app.notification2

import androidx.lifecycle.ProcessLifecycleOwner
import boot.BootKeys
import components.NotificationComponent
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.messages.downstream.NotificationMessage
import logging.LogManager
import messaging.PostOffice

/**
 * Stand-in for the notification module's start-up steps (a renamed library internal), run on the
 * main thread. Kind 1 (from the pre-initialization) lets the notification lifecycle follow the app's
 * process lifecycle (foreground and background). Kind 0 (from the post-initialization) hands the
 * SDK's notification messages (downstream type 1) to the notification controller, and re-arms the
 * waiting notifications when the device has booted.
 */
class InitCallback(private val owner: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val component = MetrixGlobals.getComponent(NotificationComponent::class.java) as NotificationComponent?
            ?: return LogManager.logger.warn("Notification", "The notification component is not registered")
        when (kind) {
            1 -> ProcessLifecycleOwner.get().lifecycle.addObserver(component.notificationLifecycle)
            else -> {
                val controller = component.notificationController
                PostOffice.handlers[NOTIFICATION_MESSAGE] = { data ->
                    val message = MetrixMoshi_Provider.get().moshi.adapter(NotificationMessage::class.java).fromJsonValue(data)
                    if (message != null) controller.publishMessage(message)
                }
                BootKeys.listeners.remove(bootListener)
                bootListener = Runnable { controller.rearm() }
                BootKeys.listeners.add(bootListener)
            }
        }
    }

    companion object {
        /** The downstream message type of a notification. */
        const val NOTIFICATION_MESSAGE = 1

        private var bootListener: Runnable? = null
    }
}
