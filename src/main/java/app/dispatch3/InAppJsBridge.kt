/*
 * Receives JSON strings posted by a WebView page and routes each one by its "type" field to a
 * handler that acts on the shared InAppController. Rendering completion measures the page, builds
 * a MessageRenderer under the controller's lock and attaches the controller to the current
 * activity. Actions run only while that renderer is not dismissed. Page changes record
 * impressions, events reach analytics by reflection, and status reports are queued on the message
 * sender's outbox.
 */
package app.dispatch3

import android.webkit.JavascriptInterface

import policy.DeliveryPolicy
import app.inapp.view.MessageRenderer
import app.log.Logs.logger
import app.util.MetrixInitializer
import com.squareup.moshi.Types
import ir.dorravo.analytics.MetrixAnalytics
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.inapp.InAppMessageAction
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.notification.messaging.TrackInApp

import org.json.JSONException
import org.json.JSONObject

/** Handles JS bridge messages received from the WebView. */
class InAppJsBridge(val controller: InAppController) {

    /**
     * The annotation exposes this method to page JavaScript, and the WebView calls it on its own
     * background thread rather than the UI thread.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        logger.debug(InAppController.TAG, "JavaScriptInterface:postMessage: $message")
        try {
            val json = JSONObject(message)
            // A missing "type" throws JSONException, which is caught below. Unmatched types, and
            // "resize", do nothing.
            when (json.getString("type")) {
                "rendering_complete" -> onRenderingComplete(json)
                "page_change" -> trackPageImpression(json)
                "send_event" -> sendAnalyticsEvent(json)
                "send_response" -> reportInAppStatus(json)
                "action_taken" -> {
                    val renderer = controller.renderer!!
                    // Actions that arrive after the renderer is dismissed are dropped, so a late
                    // tap cannot run an action on a closed message.
                    if (!renderer.isDismissed) handleActionTaken(json)
                }
                "resize" -> {}
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    /**
     * Moshi turns the "body" object into an InAppMessageAction. Its action runs with a context
     * built for this message's id, and the controller is dismissed when the action is marked
     * closing. A null parse result does nothing.
     */
    fun handleActionTaken(json: JSONObject) {
        val actionJson = json.getJSONObject("body")
        MetrixInitializer.ensureInitialized()
        val action = MetrixMoshi_Provider.get().moshi.adapter(InAppMessageAction::class.java).fromJson(actionJson.toString())
        if (action != null) {
            action.action?.execute(
                InAppMessageControllerFactory_Provider.provide().getController().actionContextFactory.create(controller.message.id)
            )
            controller.shouldClose = action.closing
            if (controller.shouldClose)
                controller.dismiss(null)
        }
    }

    /**
     * Impression keys join the message id and pageId. For example, id "m1" and pageId "p2" give
     * "m1p2", and a missing pageId gives "m1null".
     */
    fun trackPageImpression(json: JSONObject) {
        MetrixInitializer.ensureInitialized()
        val pageImpressions = InAppMessageControllerFactory_Provider.provide().getController().pageImpressions
        val message = controller.message
        val pageId = json.optString("pageId", null)
        json.optString("pageIndex", null)

        // Messages marked skipTracking return before the shared set is touched.
        if (message.skipTracking) return

        val impressionId = "${message.id}$pageId"
        // Each page of each message is recorded at most once. A repeat is only logged.
        if (pageImpressions.contains(impressionId)) {
            logger.info("InAppMessageController", "Already sent page impression for id: $pageId")
            return
        }
        pageImpressions.add(impressionId)
    }

    /**
     * Both "slug" and "attributes" must be present. The attributes string is parsed as a JSON
     * object of string values into a map.
     */
    fun sendAnalyticsEvent(json: JSONObject) {
        val slug = json.get("slug") as String
        val attributesJson = json.get("attributes") as String?
        val attributes = attributesJson?.let {
            controller.moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)).fromJson(it)
        }

        tryNewEvent(slug, attributes)
    }

    /**
     * Sends the event through MetrixAnalytics.newEvent by reflection.
     * A failure, such as a missing analytics module, is only logged.
     */
    private fun tryNewEvent(
        slug: String,
        attributes: Map<String, String>?,
    ) {
        val result: Result<Any?> = runCatching {
            val methodArgClasses = arrayOf(String::class.java, Map::class.java)
            val methodArgs = arrayOf(slug, attributes)

            // invoke with a null receiver calls newEvent as a static method. Any reflection
            // failure ends up in the Result instead of being thrown.
            val method = MetrixAnalytics::class.java.getMethod("newEvent", *methodArgClasses)
            method?.invoke(null, *methodArgs)
        }

        if (result.isSuccess){
            logger.trace("FcmToken","Analytics send new event with reflection done")
        }

        result.exceptionOrNull()?.let { ex ->
            logger.warn("FcmToken","Analytics send new event with reflection failed", ex)
        }
    }

    /**
     * Queues a TrackInApp "InAppStatusReport" for the page-supplied id with
     * DeliveryPolicy.WHENEVER. Attributes are parsed the same way as for events.
     */
    fun reportInAppStatus(json: JSONObject) {
        val messageId = json.get("id") as String
        val attributesJson = json.get("attributes") as String?
        val attributes = attributesJson?.let {
            controller.moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)).fromJson(it)
        }
        controller.messageSender.outbox.send(
            TrackInApp("InAppStatusReport", messageId, attributes),
            DeliveryPolicy.WHENEVER,
            false
        )
    }

    /**
     * Measures the page's content, creates the renderer and registers the controller
     * with the in-app lifecycle.
     */
    fun onRenderingComplete(json: JSONObject) {
        // Full-screen messages skip measuring. Missing "pageMetaData" also yields -1, which
        // becomes both the page height and the offset.
        val pageMetaData = if (controller.content.layout != MessagePosition.FULL_SCREEN) {
            try {
                controller.measurePage(controller.activity, json.getJSONObject("pageMetaData"))
            } catch (ex: JSONException) {
                -1
            }
        } else -1

        controller.content.layout = controller.content.layout
        controller.content.pageHeight = pageMetaData

        controller.pageOffset = pageMetaData
        val renderer = MessageRenderer(controller.view!!, !controller.content.dragToDismissEnabled, controller.content)
        // The assignment holds controller.lock, so it is ordered with any other block synchronized
        // on that lock.
        synchronized(controller.lock) {
            controller.renderer = renderer
        }
        // Closing from the renderer dismisses the whole controller.
        renderer.onClose = { controller.dismiss(null) }

        MetrixInitializer.ensureInitialized()
        val lifecycle = InAppMessageLifecycle_Provider.provide()
        val key = InAppController.TAG + controller.message.id
        // The controller is registered under TAG plus message id, and it is attached only when the
        // lifecycle reports a current activity.
        InAppLifecycleManager.layoutCallbacks[key] = controller
        lifecycle.currentActivity?.let { controller.attachTo(it) }
    }
}
