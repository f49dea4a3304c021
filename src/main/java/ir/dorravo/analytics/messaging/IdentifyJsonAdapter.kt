/*
 * Reads and writes Identify as a JSON object with six keys: identity, plus the event, id,
 * signature, time and type properties that Identify does not take in its constructor. fromJson
 * matches each key by its index in options and keeps each decoded value in a local. Only after the
 * whole object is read does it build Identify from identity and then overwrite the other
 * properties. toJson writes all six keys in a fixed order. Decoding of strings, nullable strings
 * and Duration values is delegated to adapters taken from the Moshi instance at construction.
 */
package ir.dorravo.analytics.messaging

import app.time.Duration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ATTENTION: This class was generated from Identify.kt
 */
internal class IdentifyJsonAdapter(moshi: Moshi) : JsonAdapter<Identify>() {
    /**
     * Order matters: selectName returns an index into this list, and the when branches in fromJson
     * match on those indexes, so reordering the names breaks decoding.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("identity", "event", "id",
            "signature", "time", "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet<Annotation>(), "identity")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet<Annotation>(), "event")

    private val timeAdapter: JsonAdapter<Duration> = moshi.adapter(Duration::class.java,
            emptySet<Annotation>(), "time")

    override fun fromJson(reader: JsonReader): Identify {
        var identity: String? = null
        var event: String? = null
        var id: String? = null
        var signature: String? = null
        // Signature may legitimately be null, so this flag tells an explicit JSON null apart from
        // an absent key. An explicit null overwrites the default value, while an absent key leaves
        // it as it is.
        var signature_set: Boolean = false
        var time: Duration? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> identity = nullableStringAdapter.fromJson(reader)
                // For these required keys, an explicit JSON null throws a missing-property error
                // that names the key.
                1 -> event = stringAdapter.fromJson(reader) ?:
                        throw Util.missingProperty("event", "event", reader)
                2 -> id = stringAdapter.fromJson(reader) ?:
                        throw Util.missingProperty("id", "id", reader)
                3 -> {
                    signature = nullableStringAdapter.fromJson(reader)
                    signature_set = true
                }
                4 -> time = timeAdapter.fromJson(reader) ?:
                        throw Util.missingProperty("time", "time", reader)
                5 -> type = stringAdapter.fromJson(reader) ?:
                        throw Util.missingProperty("type", "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped instead of rejected, so extra fields do not fail
                    // the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys keep whatever value Identify has after construction. For example,
        // {"identity":"a"} leaves event, id, time and type at those values.
        return Identify(identity = identity).apply {
            this.event = event ?: this.event
            this.id = id ?: this.id
            if (signature_set) {
                this.signature = signature
            }
            this.time = time ?: this.time
            this.type = type ?: this.type
        }
    }

    /**
     * A null value is rejected rather than written; callers that need null output must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Identify?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identity")
        nullableStringAdapter.toJson(writer, value.identity)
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

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Identify").append(')')
    }
}
