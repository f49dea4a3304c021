/*
 * Defines a notification action whose only effect is a log entry: executing it records one
 * analytics event and reads nothing from the message.
 */
package ir.dorravo.notification.actions

import analytics.Analytics
import com.squareup.moshi.JsonClass
import handler.ActionHandler
import messaging.InstanceMessage

/**
 * A fallback action that only logs its execution.
 */
@JsonClass(generateAdapter = true)
internal class FallbackAction : ActionHandler {
    override fun execute(message: InstanceMessage) {
        Analytics.trackSdkLoging("Notification", "Notification Action", "Executing Fallback Action")
    }
}
