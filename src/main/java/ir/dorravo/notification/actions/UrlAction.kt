/*
 * Defines the notification action that opens a URL by handing an intent description to
 * launchIntent.
 */
package ir.dorravo.notification.actions

import analytics.Analytics
import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import messaging.InstanceMessage

@JsonClass(generateAdapter = true)
internal class UrlAction(@Json(name = "url") val url: String?) : IntentAction() {
    override fun execute(message: InstanceMessage) {
        Analytics.trackSdkLoging("Notification", "Notification Action", "Executing Url Action")
        // Falls back to Intent.ACTION_VIEW when no action is set, and data takes priority over url
        // when both are present.
        val action = action ?: Intent.ACTION_VIEW
        val recursiveData = data ?: url
        launchIntent(
            message,
            recursiveData,
            action,
            categories,
            marketPackageName,
            resolvers
        )
    }
}
