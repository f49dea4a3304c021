package ir.dorravo.internal.messaging.message

import android.util.Log
import app.messaging.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.analytics.messaging.Identify
import ir.dorravo.analytics.messaging.IdentifyJsonAdapter
import ir.dorravo.di.Context_Provider
import ir.dorravo.internal.NamedScheduledExecutor
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.notification.messaging.TrackInApp
import ir.dorravo.notification.messaging.TrackInAppJsonAdapter
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.messaging.TrackNotificationJsonAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Delivers upstream messages to the SDK server: each message is posted on the io thread as
 * {"appId": ..., "messages": [message]} to <base_server_url>metrix/events. A message that cannot
 * be sent is logged and dropped.
 */
class MessageCourier : MessageSender.Courier {
    private val client = OkHttpClient()
    private val executor = NamedScheduledExecutor("courier thread", 1)

    private val moshi: Moshi = Moshi.Builder()
        .add(JsonAdapter.Factory { type, _, moshi ->
            when (type) {
                TrackNotification::class.java -> TrackNotificationJsonAdapter(moshi)
                TrackInApp::class.java -> TrackInAppJsonAdapter(moshi)
                Identify::class.java -> IdentifyJsonAdapter(moshi)
                else -> null
            }
        })
        .add(app.time.Duration::class.java, DurationAdapter)
        .build()

    override fun deliver(message: Any, policy: Enum<*>) {
        executor.execute { post(message) }
    }

    /** The JSON body the server receives for one message. */
    fun toJson(message: Any): String =
        moshi.adapter(Any::class.java).toJson(mapOf("appId" to MetrixGlobals.appId, "messages" to listOf(message)))

    private fun post(message: Any) {
        try {
            val context = Context_Provider.get()
            val id = context.resources.getIdentifier("base_server_url", "string", context.packageName)
            if (id == 0) {
                Log.w("Metrix", "No base_server_url resource, message dropped")
                return
            }
            val request = Request.Builder()
                .url(context.getString(id) + "metrix/events")
                .post(toJson(message).toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.w("Metrix", "Sending message failed with HTTP ${response.code}")
                }
            }
        } catch (e: Exception) {
            Log.w("Metrix", "Sending message failed", e)
        }
    }

    /** Times travel as epoch milliseconds. */
    private object DurationAdapter : JsonAdapter<app.time.Duration>() {
        override fun fromJson(reader: com.squareup.moshi.JsonReader): app.time.Duration? =
            app.util.DurationFactory.ofMillis(reader.nextLong())

        override fun toJson(writer: com.squareup.moshi.JsonWriter, value: app.time.Duration?) {
            if (value == null) writer.nullValue() else writer.value(value.toMillis())
        }
    }
}
