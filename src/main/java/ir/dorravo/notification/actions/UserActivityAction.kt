/*
 * Opens an explicit activity of the app, named by action_data, and passes the optional extra under
 * the key activity_extra.
 */
package ir.dorravo.notification.actions

import analytics.Analytics
import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import handler.ActionHandler
import messaging.InstanceMessage

/**
 * Starts one of the app's own activities by class name, handing it activityExtra.
 */
@JsonClass(generateAdapter = true)
internal class UserActivityAction(
    @Json(name = "activity_extra") val activityExtra: String? = null,
    @Json(name = "action_data") val activityClassName: String
) : ActionHandler {
    override fun execute(message: InstanceMessage) {
        Analytics.trackSdkLoging("Notification", "Notification Action", "Executing User Activity Action")
        val intent = Intent()
            .setClassName(message.context, activityClassName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (activityExtra != null) intent.putExtra("activity_extra", activityExtra)
        // Nothing catches here: a class name with no matching activity makes startActivity throw
        // to the caller.
        message.context.startActivity(intent)
    }
}
