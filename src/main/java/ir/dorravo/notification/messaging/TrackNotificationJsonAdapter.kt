/*
 * Serializes TrackNotification events with Moshi. fromJson reads each key once, uses its index in
 * options to pick a branch and holds the values in locals. A bitmask records whether data, the
 * only defaulted constructor argument, was given. It calls the primary constructor when data was
 * given and otherwise the reflective defaults constructor, which is cached after first use. It
 * then copies event, id, signature, time and type onto the inherited properties, and toJson emits
 * all eight keys in the same order.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonSupport
import app.time.Duration
import com.squareup.moshi.Types as TypeFactory

internal class TrackNotificationJsonAdapter(moshi: Moshi) : JsonAdapter<TrackNotification>() {

    /**
     * Indexes here must line up with the numbered when branches in fromJson, so a new name goes at
     * the end or both places are renumbered.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "action",
        "trackId",
        "data",
        "event",
        "id",
        "signature",
        "time",
        "type"
    )

    /**
     * Shared by every required string key; "name" only labels Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "name"
    )

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter<Map<String, String>?>(
            TypeFactory.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                String::class.java
            ),
            emptySet(),
            "data"
        )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "signature"
    )

    private val timeAdapter: JsonAdapter<Duration> = moshi.adapter(
        Duration::class.java,
        emptySet(),
        "time"
    )

    @Volatile
    private var constructorRef: Constructor<TrackNotification>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TrackNotification").append(')')
    }

    override fun fromJson(reader: JsonReader): TrackNotification? {
        val result: TrackNotification
        var name: String? = null
        var messageId: String? = null
        var event: String? = null
        var id: String? = null
        var time: Duration? = null
        var type: String? = null
        var data: Map<String, String>? = null
        var signature: String? = null
        // True once the key is seen, even with a null value, so an explicit null can replace the
        // inherited signature.
        var signatureSet = false

        // Kotlin's defaults mask: a set bit i tells the synthetic constructor to use parameter i's
        // default, and -1 marks every parameter.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for a required key throws immediately, naming both the
                    // property and its JSON key.
                    name = stringAdapter.fromJson(reader) ?: throw JsonSupport.unexpectedNull(
                        "name",
                        "action",
                        reader
                    )
                }

                1 -> {
                    messageId = stringAdapter.fromJson(reader) ?: throw JsonSupport.unexpectedNull(
                        "messageId",
                        "trackId",
                        reader
                    )
                }

                2 -> {
                    data = nullableMapOfStringStringAdapter.fromJson(reader)
                    // 0xfffffffb is ~4 in hex. Clearing bit 2 records that data, parameter index
                    // 2, was present, whether null or not.
                    mask1 = mask1 and 0xfffffffb.toInt()
                }

                3 -> {
                    event = stringAdapter.fromJson(reader) ?: throw JsonSupport.unexpectedNull(
                        "event",
                        "event",
                        reader
                    )
                }

                4 -> {
                    id = stringAdapter.fromJson(reader) ?: throw JsonSupport.unexpectedNull("id", "id", reader)
                }

                5 -> {
                    signature = nullableStringAdapter.fromJson(reader)
                    signatureSet = true
                }

                6 -> {
                    time = timeAdapter.fromJson(reader) ?: throw JsonSupport.unexpectedNull(
                        "time",
                        "time",
                        reader
                    )
                }

                7 -> {
                    type = stringAdapter.fromJson(reader) ?: throw JsonSupport.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                }
            }
        }
        reader.endObject()
        // Example: {"action":"open","trackId":"t1","data":{}} makes the mask 0xfffffffb and uses
        // the plain constructor. Without data, the mask stays -1 and the reflective path fills in
        // the default.
        if (mask1 == 0xfffffffb.toInt()) {
            result = TrackNotification(
                name = name ?: throw JsonSupport.missingProperty("name", "action", reader),
                messageId = messageId
                    ?: throw JsonSupport.missingProperty("messageId", "trackId", reader),
                data = data
            )
        } else {
            // The parameter list is the two strings, a map, the int mask and Moshi's marker type,
            // matching the synthetic constructor Kotlin emits for default arguments.
            result = (this.constructorRef ?: TrackNotification::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                MutableMap::class.java,
                Int::class.javaPrimitiveType,
                JsonSupport.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }).newInstance(
                name ?: throw JsonSupport.missingProperty("name", "action", reader),
                messageId ?: throw JsonSupport.missingProperty("messageId", "trackId", reader),
                data,
                mask1,
                null
            )
        }
        // Inherited SystemEvent properties are not constructor parameters, so they are set here. A
        // missing key leaves the value the constructor gave.
        result.event = event ?: result.event
        result.id = id ?: result.id
        if (signatureSet) {
            result.signature = signature
        }
        result.time = time ?: result.time
        result.type = type ?: result.type

        return result
    }

    override fun toJson(writer: JsonWriter, value: TrackNotification?) {
        // Refuses null instead of writing JSON null; wrap with nullSafe() for that.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value.name)
        writer.name("trackId")
        stringAdapter.toJson(writer, value.messageId)
        writer.name("data")
        nullableMapOfStringStringAdapter.toJson(writer, value.data)
        writer.name("event")
        stringAdapter.toJson(writer, value.event)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("signature")
        nullableStringAdapter.toJson(writer, value.signature)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
