/*
 * Converts notification messages between JSON and objects by hand. fromJson first reads the whole
 * value into Moshi's plain form of maps, lists, strings, doubles and booleans, then builds the
 * message field by field. toJson streams the fields out in a fixed order. Both methods share the
 * two lazily looked-up nested adapters, and the keys toJson writes are the keys fromJson reads.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import handler.ActionHandler
import java.util.Date

/**
 * Reads and writes a notification message as a JSON object whose keys are the message's field
 * names. messageId is required; a missing value takes the message's default. Numbers may arrive
 * as decimals ("priority": 1.0 gives 1). The action adapter is looked up on first use, so a
 * message without an action needs no action adapter.
 */
class NotificationMessageJsonAdapter(private val moshi: Moshi) : JsonAdapter<NotificationMessage>() {
    private val actionAdapter by lazy { moshi.adapter(ActionHandler::class.java) }
    /**
     * Like the action adapter, this is touched only when there is at least one button to read or
     * write, because mapNotNull and forEach call nothing on an empty list.
     */
    private val buttonAdapter by lazy { moshi.adapter(NotificationButton::class.java) }

    override fun fromJson(reader: JsonReader): NotificationMessage? {
        // A JSON null gives a null message. Every JSON number arrives here as a Double, which is
        // why the numeric fields below are cast to Number and then narrowed.
        val data = reader.readJsonValue() ?: return null
        // An array, string or number at the top level is rejected before any field is read.
        if (data !is Map<*, *>) {
            throw JsonDataException("Expected a notification message object at ${reader.path}")
        }
        // The as? cast makes a null or non-string messageId (for example 5) fail the same way as a
        // missing one.
        val messageId = data["messageId"] as? String
            ?: throw JsonDataException("Required value 'messageId' missing at ${reader.path}")
        // Absent keys fall back to the defaults: ledOnTime and ledOffTime 1000, priority 0,
        // ongoing false, and no buttons. A present key of the wrong type fails its hard cast with
        // a ClassCastException, not a JsonDataException. color keeps any value's text, so 255
        // becomes "255.0". scheduledTime is parsed from its text, so 1000 or "1000" both give
        // Date(1000).
        return NotificationMessage(
            messageId = messageId,
            title = data["title"] as String?,
            text = data["text"] as String?,
            fallbackTitle = data["fallbackTitle"] as String?,
            fallbackText = data["fallbackText"] as String?,
            summary = data["summary"] as String?,
            ticker = data["ticker"] as String?,
            imageUrl = data["imageUrl"] as String?,
            pictureUrl = data["pictureUrl"] as String?,
            bigLargeIconUrl = data["bigLargeIconUrl"] as String?,
            largeIconRef = data["largeIconRef"] as String?,
            smallIconName = data["smallIconName"] as String?,
            smallIconUrl = data["smallIconUrl"] as String?,
            hideSmallIcon = data["hideSmallIcon"] as Boolean?,
            sound = data["sound"] as String?,
            color = data["color"]?.toString(),
            ledOnTime = (data["ledOnTime"] as Number?)?.toInt() ?: 1000,
            ledOffTime = (data["ledOffTime"] as Number?)?.toInt() ?: 1000,
            badgeCount = (data["badgeCount"] as Number?)?.toLong(),
            priority = (data["priority"] as Number?)?.toInt() ?: 0,
            ongoing = data["ongoing"] as Boolean? ?: false,
            channelId = data["channelId"] as String?,
            action = data["action"]?.let { actionAdapter.fromJsonValue(it) },
            buttons = (data["buttons"] as List<*>?)?.mapNotNull { buttonAdapter.fromJsonValue(it) } ?: emptyList(),
            scheduledTime = data["scheduledTime"]?.toString()?.toDouble()?.let { Date(it.toLong()) },
            notificationId = data["notificationId"] as String?,
        )
    }

    override fun toJson(writer: JsonWriter, value: NotificationMessage?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Whether null fields appear as JSON nulls or are left out follows the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("messageId").value(value.messageId)
        writer.name("title").value(value.title)
        writer.name("text").value(value.text)
        writer.name("fallbackTitle").value(value.fallbackTitle)
        writer.name("fallbackText").value(value.fallbackText)
        writer.name("summary").value(value.summary)
        writer.name("ticker").value(value.ticker)
        writer.name("imageUrl").value(value.imageUrl)
        writer.name("pictureUrl").value(value.pictureUrl)
        writer.name("bigLargeIconUrl").value(value.bigLargeIconUrl)
        writer.name("largeIconRef").value(value.largeIconRef)
        writer.name("smallIconName").value(value.smallIconName)
        writer.name("smallIconUrl").value(value.smallIconUrl)
        writer.name("hideSmallIcon").value(value.hideSmallIcon)
        writer.name("sound").value(value.sound)
        writer.name("color").value(value.color)
        writer.name("ledOnTime").value(value.ledOnTime.toLong())
        writer.name("ledOffTime").value(value.ledOffTime.toLong())
        writer.name("badgeCount").value(value.badgeCount)
        writer.name("priority").value(value.priority.toLong())
        writer.name("ongoing").value(value.ongoing)
        writer.name("channelId").value(value.channelId)
        writer.name("notificationId").value(value.notificationId)
        // With no action the key is left out entirely, and fromJson then reads the action back as
        // null.
        if (value.action != null) {
            writer.name("action")
            actionAdapter.toJson(writer, value.action)
        }
        // buttons is always written, as [] when the list is empty, which fromJson reads back as an
        // empty list.
        writer.name("buttons")
        writer.beginArray()
        value.buttons.forEach { buttonAdapter.toJson(writer, it) }
        writer.endArray()
        // The date is written as epoch milliseconds, the same long that fromJson passes to Date.
        writer.name("scheduledTime").value(value.scheduledTime?.time)
        writer.endObject()
    }

    override fun toString(): String = "JsonAdapter(NotificationMessage)"
}
