/*
 * Maps in-app message JSON to InAppMessage and back as a Moshi adapter. fromJson reads the value
 * as a generic tree, casts the required fields out of the resulting map, then adds the optional
 * alignment and redisplay settings. A non-object value is logged and yields null. toJson writes
 * id, campaignId, url and, if present, a nested redisplayStats object whose numbers are strings,
 * the same form fromJson parses.
 */
package ir.dorravo.notification.messages.downstream

import analytics.AnalyticsHolder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.dispatch3.DisplayStats
import app.dispatch3.MessagePosition
import ir.dorravo.notification.inapp.InAppMessageContent
import java.io.IOException
import logging.LogAttribute
import status.PublishStatus

class InAppMessageJsonAdapter(moshi: Moshi) : JsonAdapter<InAppMessage>() {
    /**
     * nonNull makes this adapter refuse to write null, so toJson expects a message whose id,
     * campaignId and url are all set.
     */
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): InAppMessage? {
        try {
            // A JSON null is swapped for PublishStatus.NULL, so data is never null when its class
            // name is logged below.
            val data = reader.readJsonValue() ?: PublishStatus.NULL
            if (data is Map<*, *>) {
                // A missing or mistyped required key fails the cast with a non-IO exception, which
                // the catch below does not wrap. JSON numbers arrive as Double, so a duration of
                // 5000.0 becomes 5000L.
                val inAppMessage = InAppMessage(
                    data["id"] as String,
                    data["campaignId"] as String,
                    InAppMessageContent(
                        data["url"] as String,
                        displayDuration = (data["duration"] as Double?)?.toLong(),
                        dragToDismissEnabled = data["should_vertical_drag_dismiss"] as Boolean? ?: false
                    )
                )
                (data["alignment"] as String?)?.let {
                    inAppMessage.content.layout = parseAlignment(it)
                }
                val inAppMessageRedisplayStats = DisplayStats()
                val rStats = data["redisplayStats"]
                if (rStats is Map<*, *>) {
                    // Limit and delay are JSON strings: {"limit":"3","delay":"60000"} gives 3 and
                    // 60000L. Non-numeric text throws NumberFormatException.
                    inAppMessageRedisplayStats.displayLimit = (rStats["limit"] as String).toInt()
                    inAppMessageRedisplayStats.displayDelay = (rStats["delay"] as String).toLong()
                }
                inAppMessage.redisplayStats = inAppMessageRedisplayStats

                return inAppMessage
            } else {
                AnalyticsHolder.logger.debug("InApp", "Invalid message type received in inAppMessage, is not Map", LogAttribute("Message Data Class", data.javaClass.simpleName))
            }
        } catch (e: IOException) {
            throw InAppMessage.InAppMessageParseException("Error parsing inAppMessage", e)
        }

        return null
    }

    override fun toJson(writer: JsonWriter, value: InAppMessage?) {
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value?.id)
        writer.name("campaignId")
        stringAdapter.toJson(writer, value?.campaignId)
        writer.name("url")
        stringAdapter.toJson(writer, value?.content?.url)

        val stats = value?.redisplayStats
        if (stats != null) {
            fun DisplayStats.save() {
                writer.beginObject()
                writer.name("limit")
                stringAdapter.toJson(writer, displayLimit.toString())
                writer.name("delay")
                stringAdapter.toJson(writer, displayDelay.toString())
                writer.endObject()
            }

            writer.name("redisplayStats").run { stats.save() }
        }

        writer.endObject()
    }

    /**
     * Any other alignment text throws RuntimeException, which escapes fromJson unwrapped.
     */
    private fun parseAlignment(alignment: String): MessagePosition {
        return when (alignment) {
            "CENTER" -> MessagePosition.CENTER_MODAL
            "FULL_SCREEN" -> MessagePosition.FULL_SCREEN
            "TOP" -> MessagePosition.TOP_BANNER
            "BOTTOM" -> MessagePosition.BOTTOM_BANNER
            else -> throw RuntimeException("wrong alignment value")
        }
    }
}
