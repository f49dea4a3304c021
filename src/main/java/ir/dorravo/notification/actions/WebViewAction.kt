/*
 * Takes a url from JSON and, when executed, logs and then opens that url in WebViewActivity, but
 * only if the url passes isValidAndroidUri.
 */
package ir.dorravo.notification.actions

import android.content.Intent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import common.buildSimpleSuccessFromAction
import common.isValidAndroidUri
import handlers.ActionHandler
import ir.dorravo.notification.ui.WebViewActivity
import logging.AnalyticsHolder
import messaging.InstanceMessage
import playback.PlaybackStep

@JsonClass(generateAdapter = true)
internal class WebViewAction(
    @Json(name = "url")
    val webUrl: String? = null
) : ActionHandler {
    override fun execute(message: InstanceMessage) {
        val context = message.context
        AnalyticsHolder.logger.log("Notification", "Notification Action", "Executing WebView Action")
        if (webUrl.isValidAndroidUri()) {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                // NEW_TASK lets startActivity work from a context that is not an Activity.
                // NO_HISTORY keeps the page off the back stack once the user leaves it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                putExtra("webview_url", webUrl)
                putExtra("original_msg_id", message.originalMsgId)
                action = "ir.dorravo.SHOW_WEBVIEW"
            }
            context.startActivity(intent)
        }
    }

    /**
     * The result step is built apart from execute, so it does not show whether the page was
     * actually opened.
     */
    override fun buildResult(message: InstanceMessage): PlaybackStep = buildSimpleSuccessFromAction(this, message)
}
