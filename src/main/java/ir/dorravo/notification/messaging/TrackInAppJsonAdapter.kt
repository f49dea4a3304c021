/*
 * Moshi adapter that reads and writes TrackInApp events. fromJson walks the object once, matching
 * keys against options by index and keeping each value in a local. A bitmask records whether data
 * was supplied. It then builds the object with the primary constructor or, when data was absent,
 * with Kotlin's synthetic defaults constructor, which is found by reflection and cached. Event,
 * id, signature, time and type are assigned afterwards, and toJson writes all eight keys in a
 * fixed order.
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

internal class TrackInAppJsonAdapter(moshi: Moshi) : JsonAdapter<TrackInApp>() {

    /**
     * Order matters: selectName returns the position in this list, and the when branches in
     * fromJson rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "action",
        "campaignId",
        "data",
        "event",
        "id",
        "signature",
        "time",
        "type"
    )

    /**
     * The last argument only names the property in error messages. This adapter also serves
     * campaignId, event, id and type.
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
    private var constructorRef: Constructor<TrackInApp>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("TrackInApp").append(')')
    }

    override fun fromJson(reader: JsonReader): TrackInApp? {
        val result: TrackInApp
        var name: String? = null
        var messageId: String? = null
        var event: String? = null
        var id: String? = null
        var time: Duration? = null
        var type: String? = null
        var data: Map<String, String>? = null
        var signature: String? = null
        // Separates an absent signature from an explicit JSON null, so only a key that is present
        // overwrites the default.
        var signatureSet = false

        // A set bit i means constructor parameter i takes its default; -1 starts with every bit
        // set.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null here is rejected at once rather than reported later as missing.
                    name = stringAdapter.fromJson(reader) ?: throw JsonSupport.unexpectedNull(
                        "name",
                        "action",
                        reader
                    )
                }

                1 -> {
                    messageId = stringAdapter.fromJson(reader) ?: throw JsonSupport.unexpectedNull(
                        "messageId",
                        "campaignId",
                        reader
                    )
                }

                2 -> {
                    data = nullableMapOfStringStringAdapter.fromJson(reader)
                    // 0xfffffffb clears bit 2, the data parameter, even when the value read is
                    // null, so an explicit null still counts as supplied.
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
        // When data is supplied, the mask is exactly ~4 and no default is needed. For example,
        // {"action":"open","campaignId":"c1"} leaves the mask at -1 and takes the reflective
        // branch, so data gets its default.
        if (mask1 == 0xfffffffb.toInt()) {
            result = TrackInApp(
                name = name ?: throw JsonSupport.missingProperty("name", "action", reader),
                messageId = messageId
                    ?: throw JsonSupport.missingProperty("messageId", "campaignId", reader),
                data = data
            )
        } else {
            // Looks up the synthetic constructor that takes the three parameters plus the int mask
            // and a marker. The trailing null fills the marker slot.
            result = (this.constructorRef ?: TrackInApp::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                MutableMap::class.java,
                Int::class.javaPrimitiveType,
                JsonSupport.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }).newInstance(
                name ?: throw JsonSupport.missingProperty("name", "action", reader),
                messageId ?: throw JsonSupport.missingProperty("messageId", "campaignId", reader),
                data,
                mask1,
                null
            )
        }
        // These properties live on SystemEvent, not in the constructor, so they are set after
        // construction. Absent keys keep whatever the new object already holds.
        result.event = event ?: result.event
        result.id = id ?: result.id
        if (signatureSet) {
            result.signature = signature
        }
        result.time = time ?: result.time
        result.type = type ?: result.type

        return result
    }

    override fun toJson(writer: JsonWriter, value: TrackInApp?) {
        // Null input is refused outright; callers must wrap this adapter with nullSafe() to write
        // null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value.name)
        writer.name("campaignId")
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
