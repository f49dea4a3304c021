package app.dispatch3

import android.app.Activity
import android.webkit.WebView
import app.inapp.view.MessageRenderer
import app.messaging.MessageSender
import callbacks.ControllerCallback
import com.squareup.moshi.Moshi
import inapp.LayoutCallback
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.messages.downstream.InAppMessage
import org.json.JSONObject
import units.DensityUtil

/**
 * Stand-in for the SDK's controller of one in-app message on screen (a renamed library internal),
 * written from its callers: it loads the message's page in a web view whose script talks to
 * InAppJsBridge; once the page has rendered, the bridge gives it a MessageRenderer and it is shown
 * over the current activity (and over the next one, while none is). Its dismissal goes back to the
 * message controller.
 */
class InAppController(
    @JvmField val holder: MessageControllerHolder,
    @JvmField val message: InAppMessage,
    @JvmField val activity: Activity
) : LayoutCallback {
    @JvmField val lock = Any()
    @JvmField var renderer: MessageRenderer? = null
    @JvmField var view: WebView? = null
    @JvmField var shouldClose = false
    @JvmField var pageOffset = 0
    @JvmField val moshi: Moshi = MetrixMoshi_Provider.get().moshi
    @JvmField val messageSender: MessageSender = holder.messageSender
    internal val content: InAppMessageContent get() = message.content
    private var dismissed = false

    /** Loads the message's page; its script reports to the bridge. */
    fun load() {
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(InAppJsBridge(this), JS_INTERFACE)
        view = webView
        webView.loadUrl(content.url ?: "about:blank")
    }

    /** The page's height in pixels, from the page's own measure in dp (pageMetaData.rect.height). */
    fun measurePage(activity: Activity, pageMetaData: JSONObject): Int =
        DensityUtil.dpToPx(pageMetaData.getJSONObject("rect").getInt("height"))

    /** Shows the rendered message over the activity, once. */
    fun attachTo(activity: Activity) {
        val renderer = synchronized(lock) { renderer } ?: return
        if (renderer.activity != null || dismissed) return
        renderer.callback = ControllerCallback(this)
        renderer.show(activity)
        holder.onShown(message, activity)
    }

    fun dismiss(reason: Any?) {
        InAppLifecycleManager.layoutCallbacks.remove(TAG + message.id)
        synchronized(lock) { renderer }?.dismiss(reason)
        if (dismissed) return
        dismissed = true
        holder.onDismissed(message)
    }

    override fun onAttach() {
        holder.lifecycle.currentActivity?.let { attachTo(it) }
    }

    override fun onSystemConditionChanged() = onAttach()

    companion object {
        const val TAG = "InAppController"

        /** The name the message's page reaches the bridge under. */
        const val JS_INTERFACE = "MetrixInApp"
    }
}
