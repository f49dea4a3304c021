/*
 * Converts NotificationButton to and from JSON by hand. It reads the whole object into a map first
 * and hands the action sub-object to the ActionHandler adapter.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import handler.ActionHandler

/**
 * Reads and writes a notification button as a JSON object with id, title, icon and action; every
 * key may be missing. The action adapter is looked up on first use.
 */
class NotificationButtonJsonAdapter(private val moshi: Moshi) : JsonAdapter<NotificationButton>() {
    /**
     * Looked up lazily, so constructing this adapter does not yet request the ActionHandler
     * adapter from moshi.
     */
    private val actionAdapter by lazy { moshi.adapter(ActionHandler::class.java) }

    override fun fromJson(reader: JsonReader): NotificationButton? {
        val data = reader.readJsonValue() ?: return null
        if (data !is Map<*, *>) {
            throw JsonDataException("Expected a notification button object at ${reader.path}")
        }
        // A key that is missing or null gives null. A non-string id, title or icon makes the cast
        // throw ClassCastException.
        return NotificationButton(
            id = data["id"] as String?,
            title = data["title"] as String?,
            icon = data["icon"] as String?,
            action = data["action"]?.let { actionAdapter.fromJsonValue(it) },
        )
    }

    override fun toJson(writer: JsonWriter, value: NotificationButton?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id").value(value.id)
        writer.name("title").value(value.title)
        writer.name("icon").value(value.icon)
        // A null action writes no action key at all, while a null id, title or icon is still
        // passed to the writer as null.
        if (value.action != null) {
            writer.name("action")
            actionAdapter.toJson(writer, value.action)
        }
        writer.endObject()
    }

    override fun toString(): String = "JsonAdapter(NotificationButton)"
}
