/*
 * Converts InAppMessageStyle to and from a JSON object with two nullable boolean keys, using one
 * Boolean? adapter for both. fromJson tracks in a bitmask which keys appeared. It picks the plain
 * constructor when both did and the cached defaults constructor otherwise, while toJson writes
 * both keys back.
 */
package ir.dorravo.notification.inapp

import textutil.StringDecoder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class InAppMessageStyleJsonAdapter(moshi: Moshi) : JsonAdapter<InAppMessageStyle>() {

    @Volatile
    private var constructorRef: Constructor<InAppMessageStyle>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("remove_height_margin", "remove_width_margin")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "removeHeightMargin")

    override fun fromJson(reader: JsonReader): InAppMessageStyle? {
        reader.beginObject()

        var removeHeightMargin: Boolean? = null
        var removeWidthMargin: Boolean? = null

        // Bit 0 is remove_height_margin and bit 1 is remove_width_margin, and reading a key clears
        // its bit even for an explicit null. Example: an object with only remove_width_margin set
        // to true leaves 0xfffffffd, so removeHeightMargin takes its default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    removeHeightMargin = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    removeWidthMargin = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Keys outside options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffffc is reached only when both bits were cleared.
        return if (mask == 0xfffffffc.toInt()) {
            InAppMessageStyle(removeHeightMargin, removeWidthMargin)
        } else {
            // Looks up the constructor that takes both Booleans, the int mask and the marker. The
            // mask bits tell it which arguments to replace with defaults, and null fills the
            // marker slot.
            val localConstructor = constructorRef ?: InAppMessageStyle::class.java.getDeclaredConstructor(
                java.lang.Boolean::class.java,
                java.lang.Boolean::class.java,
                Int::class.javaPrimitiveType,
                JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
            localConstructor.newInstance(
                removeHeightMargin,
                removeWidthMargin,
                mask,
                null
            )
        }
    }

    /**
     * Both keys are always passed to the writer; whether a null value appears in the output
     * depends on the writer's null handling.
     */
    override fun toJson(writer: JsonWriter, value: InAppMessageStyle?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("remove_height_margin")
        nullableBooleanAdapter.toJson(writer, value.removeHeightMargin)
        writer.name("remove_width_margin")
        nullableBooleanAdapter.toJson(writer, value.removeWidthMargin)
        writer.endObject()
    }

    override fun toString(): String {
        return StringDecoder.decode(39, "GeneratedJsonAdapter(InAppMessageStyle)")
    }
}
