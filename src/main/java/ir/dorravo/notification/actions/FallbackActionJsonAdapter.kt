/*
 * Reads and writes FallbackAction, which has no fields: any JSON object becomes a new instance,
 * and writing one produces an empty object.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class FallbackActionJsonAdapter(moshi: Moshi) : JsonAdapter<FallbackAction>() {
    /**
     * The empty name list makes selectName return -1 for every key, so every key is skipped.
     */
    private val options = JsonReader.Options.of()
    override fun toString(): String = "GeneratedJsonAdapter(FallbackAction)"
    override fun fromJson(reader: JsonReader): FallbackAction {
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.selectName(options) == -1) {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        return FallbackAction()
    }

    /**
     * Null is rejected, so callers that want null output must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: FallbackAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
