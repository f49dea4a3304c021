package ir.dorravo.notification.ui

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import app.messaging.MessageSender
import com.squareup.moshi.Moshi
import ir.dorravo.internal.JsonProvider
import ir.dorravo.notification.messaging.MessageSender_Provider

/**
 * Shows the page of a WebView action ("webview_url"); the id of the message that carried the
 * action ("original_msg_id") is kept for the form data the page sends back.
 */
class WebViewActivity : Activity() {
    @JvmField
    val moshi: JsonProvider = JsonProvider(Moshi.Builder().build())

    @JvmField
    var messageId: String? = null

    @JvmField
    val messageSender: MessageSender = MessageSender_Provider.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageId = intent.getStringExtra("original_msg_id")
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra("webview_url")?.let { webView.loadUrl(it) }
    }
}
