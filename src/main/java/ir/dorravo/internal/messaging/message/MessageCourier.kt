/*
 * Funnels every delivery onto the courier executor, so the pending map, the change list and the
 * retry fields are only touched by tasks run there. deliver serializes a message and keeps it,
 * then sendPending merges in messages kept by an earlier process, posts the whole batch, removes
 * what was taken, schedules at most one retry, and writes the recorded changes to the prefs. post
 * is a blocking HTTP call on that same thread.
 */
package ir.dorravo.internal.messaging.message

import android.content.Context
import android.util.Log
import delivery.SendPolicy
import messaging.MessageIdEntry
import messaging.QueueEntry
import messaging.StoredMessageEntry
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.TimeUnit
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
 * Delivers upstream messages to the SDK server: on the courier thread each message is kept (in
 * memory and, through the first commit's store changes StoredMessageEntry/MessageIdEntry, in the
 * prefs `metrix_message_store`), then every kept message is posted as {"appId": ..., "messages":
 * [...]} to <base_server_url>metrix/events. A message the server has not taken (no answer or a
 * server error; a refusal, HTTP 4xx, drops it) stays kept and is sent again with the next message,
 * or by a retry after 1 s, doubling up to a minute; messages kept by an earlier process are sent
 * with the first one.
 */
class MessageCourier : MessageSender.Courier {
    private val client = OkHttpClient()
    private val executor = NamedScheduledExecutor("courier thread", 1)
    /**
     * Kept messages by message id, in arrival order, which is also their order in the posted
     * array; a message whose id is already kept replaces the older one.
     */
    private val pending = LinkedHashMap<String, StoredMessage>()
    private val changes = ArrayList<QueueEntry>()
    private var loaded = false
    private var retryScheduled = false
    /**
     * Wait before the next retry, in ms: 1000, 2000, 4000 and so on up to 32000, then capped at
     * 60000; any batch the server takes resets it to 1000.
     */
    private var retryDelay = 1000L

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

    override fun deliver(message: Any, policy: Enum<*>, persist: Boolean) {
        executor.execute {
            // Moshi's adapter for Any chooses an adapter by the message's runtime class, so the
            // three message classes go through the factory above.
            val json = moshi.adapter(Any::class.java).toJson(message)
            val fields = JSONObject(json)
            // A message with no id, or an empty one, gets a random UUID so it still has a key in
            // pending and in the prefs.
            val stored = StoredMessage(Message(fields.optString("type"), fields.optString("id").ifEmpty { UUID.randomUUID().toString() }, json), policy, persist)
            pending[stored.a.b] = stored
            changes.add(StoredMessageEntry(stored))
            sendPending()
        }
    }

    private fun prefs() = Context_Provider.get().getSharedPreferences("metrix_message_store", Context.MODE_PRIVATE)

    private fun sendPending() {
        if (!loaded) {
            loaded = true
            // Done once per process, on the first send. Each prefs entry maps a message id to its
            // JSON, and an id already in memory keeps the in-memory copy.
            for ((id, json) in prefs().all) {
                if (id !in pending) pending[id] = StoredMessage(Message(JSONObject(json as String).optString("type"), id, json), SendPolicy.WHENEVER, false)
            }
        }
        val batch = pending.values.toList()
        // post returns true for any code below 500, so a refused batch is removed just like a sent
        // one; only a failed post leaves the batch for a retry.
        if (batch.isNotEmpty() && post(batch)) {
            batch.forEach { pending.remove(it.a.b); changes.add(MessageIdEntry(it.a.b)) }
            retryDelay = 1000
        } else if (batch.isNotEmpty() && !retryScheduled) {
            retryScheduled = true
            executor.schedule({ retryScheduled = false; sendPending() }, retryDelay, TimeUnit.MILLISECONDS)
            retryDelay = minOf(retryDelay * 2, 60_000)
        }
        val edit = prefs().edit()
        for (change in changes) {
            if (change is StoredMessageEntry) edit.putString(change.storedMessage.a.b, change.storedMessage.a.json)
            else if (change is MessageIdEntry) edit.remove(change.messageId)
        }
        edit.apply()
        changes.clear()
    }

    /** Posts the messages; true when the server took them. */
    private fun post(batch: List<StoredMessage>): Boolean {
        try {
            val context = Context_Provider.get()
            // getIdentifier returns 0 when the app has no string named base_server_url. Its value
            // is joined directly to metrix/events, so it must end with a slash.
            val id = context.resources.getIdentifier("base_server_url", "string", context.packageName)
            if (id == 0) {
                Log.w("Metrix", "No base_server_url resource, messages kept")
                return false
            }
            val body = "{\"appId\":" + moshi.adapter(String::class.java).toJson(MetrixGlobals.appId) +
                ",\"messages\":[" + batch.joinToString(",") { it.a.json } + "]}"
            val request = Request.Builder()
                .url(context.getString(id) + "metrix/events")
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                if (response.code in 400..499) {
                    Log.w("Metrix", "The server refused the messages with HTTP ${response.code}, dropped")
                } else if (!response.isSuccessful) {
                    Log.w("Metrix", "Sending messages failed with HTTP ${response.code}, kept for a retry")
                }
                // For example, 200 or 404 gives true and the batch is removed, while 503 gives
                // false and the batch stays. use closes the response either way.
                return response.code < 500
            }
        } catch (e: Exception) {
            Log.w("Metrix", "Sending messages failed, kept for a retry", e)
            return false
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
