package messaging

import android.content.Context
import components.NotificationComponent
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.notification.internal.NotificationException

/**
 * Stand-in for the SDK's action context (a renamed library internal): what an action runs with,
 * the context to start things from, the ids of the message that carried the action and the
 * notification component (looked up when first read; missing, it throws).
 */
class InstanceMessage(
    @JvmField val context: Context,
    @JvmField val messageId: String,
    @JvmField val originalMsgId: String?
) {
    @JvmField
    val notificationComponent: Lazy<NotificationComponent> = lazy {
        MetrixGlobals.getComponent(NotificationComponent::class.java) as NotificationComponent?
            ?: throw NotificationException("Component not found")
    }
}
