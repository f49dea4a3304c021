/*
 * Describes the notification action that downloads and installs an app package, with Moshi filling
 * its fields from the keys named in the Json annotations. When executed it logs to analytics, then
 * passes the message id and all five fields to the notification component's app installer, but
 * only if isValidUrl accepts the download URL.
 */
package ir.dorravo.notification.actions

import analytics.Analytics
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import handler.ActionHandler
import messaging.InstanceMessage
import app.time.Duration
import utils.isValidUrl

@JsonClass(generateAdapter = true)
internal class DownloadAppAction(
    @Json(name = "dl_url") val downloadUrl: String,
    @Json(name = "package_name") val packageName: String,
    @Json(name = "open_immediate") val openImmediate: Boolean = true,
    @Json(name = "notif_title") val fileTitle: String? = null,
    @Json(name = "time_to_install") val timeToInstall: Duration? = null,

    ) : ActionHandler {
    override fun execute(message: InstanceMessage) {
        Analytics.trackSdkLoging("Notification", "Notification Action", "Executing Download App Action")
        // With an invalid URL nothing further happens and no error is raised.
        if (isValidUrl(downloadUrl)) {
            val notificationComponent = message.notificationComponent.value
            notificationComponent.getAppInstaller().downloadAndInstall(
                message.messageId,
                packageName,
                downloadUrl,
                openImmediate,
                fileTitle,
                timeToInstall
            )
        }
    }

}
