package messaging

import app.messaging.DownstreamMessage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import common.KeyedValue
import ir.dorravo.internal.MoshiHolder
import logging.LogManager
import java.util.function.Consumer

/**
 * Stand-in for the SDK's post office (a renamed library internal) as its provider builds it over the
 * SDK's Moshi. It adds the adapter of received parcels to that Moshi: a parcel is a JSON object whose
 * t<type> entries are its messages. Each message it is handed is logged with its type and goes to
 * the handler of its type, which the notification component's start-up registers.
 */
class PostOffice(moshi: MoshiHolder) : app.messaging.PostOffice(Consumer { message ->
    LogManager.logger.debug("Messaging", "Downstream message received", KeyedValue("Type", (message as DownstreamMessage).type))
    handlers[message.type]?.invoke(message.data)
}) {
    companion object {
        /** The handler of each downstream message type, given the message's data. */
        @JvmField
        val handlers: MutableMap<Int, (Any?) -> Unit> = java.util.concurrent.ConcurrentHashMap()
    }

    init {
        moshi.configureMoshi { builder -> builder.add(DownstreamParcel::class.java, ParcelAdapter()) }
    }

    private class ParcelAdapter : JsonAdapter<DownstreamParcel>() {
        override fun fromJson(reader: JsonReader): DownstreamParcel? {
            val parcel = reader.readJsonValue() ?: return null
            if (parcel !is Map<*, *>) throw JsonDataException("Expected a parcel object at " + reader.path)
            val messages = ArrayList<MessageHandler>()
            for ((key, value) in parcel) {
                val type = Regex("t(\\d+)").matchEntire(key as String)?.groupValues?.get(1) ?: continue
                messages.add(DownstreamMessage(value, type.toInt()))
            }
            return DownstreamParcel(messages)
        }

        override fun toJson(writer: JsonWriter, value: DownstreamParcel?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            for (message in value.messages) {
                message as DownstreamMessage
                writer.name("t" + message.type).jsonValue(message.data)
            }
            writer.endObject()
        }
    }
}
