/*
 * Adds extra adapters to an SDK Moshi builder and holds three subscribe callbacks that only log a
 * trace line. The action adapter reads a whole action object, picks the concrete adapter by its
 * "type" string (a missing or unknown type uses the fallback adapter), and on writing puts the
 * "type" entry back onto the fields that adapter produces.
 */
package app.notification2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import handler.ActionHandler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import ir.dorravo.internal.BuiltInAdapterFactory
import ir.dorravo.notification.actions.DownloadAppAction
import ir.dorravo.notification.actions.DownloadAppActionJsonAdapter
import ir.dorravo.notification.actions.UrlAction
import ir.dorravo.notification.actions.UserActivityAction
import ir.dorravo.notification.actions.WebViewAction
import ir.dorravo.notification.actions.FallbackActionJsonAdapter
import ir.dorravo.notification.actions.UrlActionJsonAdapter
import ir.dorravo.notification.actions.UserActivityActionJsonAdapter
import ir.dorravo.notification.actions.WebViewActionJsonAdapter
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.inapp.InAppMessageContentJsonAdapter
import logging.LogManager

/**
 * Stand-in for the notification module's start-up constants (a renamed library internal): the
 * Moshi adapters it adds to the SDK's Moshi, and the log steps of its notification pipelines.
 */
object NotificationEvents {
    /** The notification message and button adapters, the in-app content adapter and the action adapter. */
    @JvmField
    val moshiConfig: (Moshi.Builder) -> Unit = { builder ->
        builder.add(BuiltInAdapterFactory(3))
        builder.add(JsonAdapter.Factory { type, _, moshi ->
            when (type) {
                InAppMessageContent::class.java -> InAppMessageContentJsonAdapter(moshi)
                ActionHandler::class.java -> ActionAdapter(moshi).nullSafe()
                else -> null
            }
        })
    }

    @JvmField
    val onUpdatedSubscribe = Consumer<Disposable> { LogManager.logger.trace("Notification", "Watching for updated notifications") }

    @JvmField
    val onDelayedSubscribe = Consumer<Disposable> { LogManager.logger.trace("Notification", "Watching for delayed notifications") }

    @JvmField
    val onDelayedScheduled = Consumer<Disposable> { LogManager.logger.trace("Notification", "Delayed notifications go on on the computation scheduler") }

    /**
     * A notification action in JSON: an object whose "type" names its kind (url, webview, download,
     * user_activity; anything else is the fallback action), with that kind's fields.
     */
    private class ActionAdapter(moshi: Moshi) : JsonAdapter<ActionHandler>() {
        private val adapters: Map<String, JsonAdapter<*>> = mapOf(
            "url" to UrlActionJsonAdapter(moshi),
            "webview" to WebViewActionJsonAdapter(moshi),
            "download" to DownloadAppActionJsonAdapter(moshi),
            "user_activity" to UserActivityActionJsonAdapter(moshi),
            "fallback" to FallbackActionJsonAdapter(moshi),
        )

        override fun fromJson(reader: JsonReader): ActionHandler? {
            val value = reader.readJsonValue() as? Map<*, *> ?: throw JsonDataException("An action is an object at " + reader.path)
            val adapter = adapters[value["type"] as? String] ?: adapters.getValue("fallback")
            return adapter.fromJsonValue(value) as ActionHandler?
        }

        @Suppress("UNCHECKED_CAST")
        override fun toJson(writer: JsonWriter, value: ActionHandler?) {
            val type = when (value) {
                is UrlAction -> "url"
                is WebViewAction -> "webview"
                is DownloadAppAction -> "download"
                is UserActivityAction -> "user_activity"
                else -> "fallback"
            }
            val fields = (adapters.getValue(type) as JsonAdapter<Any>).toJsonValue(value) as Map<String, Any?>
            writer.jsonValue(fields + ("type" to type))
        }
    }
}
