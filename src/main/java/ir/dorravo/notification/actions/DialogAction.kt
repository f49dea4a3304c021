package ir.dorravo.notification.actions

import android.app.Activity
import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.squareup.moshi.Json
import handler.ActionHandler
import logging.AnalyticsHolder
import messaging.InstanceMessage
import java.io.File

/**
 * Shows a dialog with a title, a text and an icon. The icon is fetched into the cache's "images"
 * folder while the notification is built (MultiActionLambda kind 7, SoundResolver.load), so the
 * dialog only reads it from there; without it the dialog has no icon. A dialog needs an activity
 * to show on, so it is shown only when the action runs with one.
 */
class DialogAction(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "icon_url")
    val iconUrl: String? = null
) : ActionHandler {
    override fun execute(message: InstanceMessage) {
        AnalyticsHolder.logger.log("Notification", "Notification Action", "Executing Dialog Action")
        val activity = message.context as? Activity
        if (activity == null) {
            AnalyticsHolder.logger.log("Notification", "Notification Action", "Dialog Action needs an activity")
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(android.R.string.ok, null)
        iconUrl?.let { url ->
            // The file SoundResolver.load(url, "images") wrote.
            val file = File(File(activity.cacheDir, "images"), Integer.toHexString(url.hashCode()))
            if (file.isFile) {
                BitmapFactory.decodeFile(file.absolutePath)?.let {
                    builder.setIcon(BitmapDrawable(activity.resources, it))
                }
            }
        }
        builder.show()
    }
}
