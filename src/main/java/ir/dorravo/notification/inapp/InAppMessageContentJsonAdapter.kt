/*
 * Reads and writes InAppMessageContent as a JSON object with Moshi, mapping six JSON names onto
 * the class's properties. fromJson records in a bitmask which of the four constructor fields were
 * present. It then builds the object through either the plain constructor or Kotlin's defaults
 * constructor, and afterwards assigns layout and pageHeight onto the result. toJson writes the
 * same six names back in a fixed order.
 */
package ir.dorravo.notification.inapp

import app.dispatch3.MessagePosition
import textutil.StringDecoder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

internal class InAppMessageContentJsonAdapter(moshi: Moshi) : JsonAdapter<InAppMessageContent>() {

    @Volatile
    private var constructorRef: Constructor<InAppMessageContent>? = null

    /**
     * The order fixes the index that selectName returns: 0 url, 1 styles, 2 display_duration, 3
     * should_vertical_drag_dismiss, 4 displayLocation, 5 pageHeight. The when branches in fromJson
     * depend on this order, so adding or moving a name means renumbering them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("url", "styles", "display_duration", "should_vertical_drag_dismiss", "displayLocation", "pageHeight")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")
    private val nullableInAppMessageStyleAdapter: JsonAdapter<InAppMessageStyle?> =
        moshi.adapter(InAppMessageStyle::class.java, emptySet(), "style")
    /**
     * The boxed Long type lets display_duration be read as null, while the Boolean and Int
     * adapters below use primitive types and the fields read through them reject null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "displayDuration")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "dragToDismissEnabled")
    private val positionAdapter: JsonAdapter<MessagePosition> =
        moshi.adapter(MessagePosition::class.java, emptySet(), "displayLocation")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "pageHeight")

    /**
     * Scans the object once, in whatever order the keys arrive, and a repeated key overwrites the
     * earlier value. A JSON null is accepted only for url, styles and display_duration; the other
     * three throw through unexpectedNull, which names both the property and the JSON key.
     */
    override fun fromJson(reader: JsonReader): InAppMessageContent? {
        reader.beginObject()

        var url: String? = null
        var style: InAppMessageStyle? = null
        var displayDuration: Long? = null
        // This false is only a placeholder: when the key is missing, bit 3 stays set and the
        // defaults constructor ignores it in favour of the class's own default.
        var dragToDismissEnabled: Boolean = false
        var layout: MessagePosition? = null
        var pageHeight: Int? = null

        // Starts with all bits set, where bits 0 to 3 stand for url, style, displayDuration and
        // dragToDismissEnabled. A bit is cleared once its key is read, even when the value is
        // null, so an explicit null replaces the default while a missing key keeps it.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // Example: reading only url leaves mask at 0xfffffffe, so the other three
                    // parameters take their defaults.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    style = nullableInAppMessageStyleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    displayDuration = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    dragToDismissEnabled = booleanAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull(
                            "dragToDismissEnabled",
                            "should_vertical_drag_dismiss",
                            reader
                        )
                    mask = mask and 0xfffffff7.toInt()
                }
                // No mask bit here: layout and pageHeight are applied after construction, and
                // since a JSON null throws, a null local only means the key was absent.
                4 -> {
                    layout = positionAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("displayLocation", "displayLocation", reader)
                }
                5 -> {
                    pageHeight = intAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("pageHeight", "pageHeight", reader)
                }
                -1 -> {
                    // Unknown keys are passed over together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffff0 means bits 0 to 3 were all cleared, so every constructor field was present
        // and the plain constructor needs no defaults.
        val result: InAppMessageContent = if (mask == 0xfffffff0.toInt()) {
            InAppMessageContent(url, style, displayDuration, dragToDismissEnabled)
        } else {
            // Matches the layout of Kotlin's defaults constructor: the four parameters, an int
            // bitmask saying which ones to default, and the marker type. A mismatch makes
            // getDeclaredConstructor throw.
            val localConstructor = constructorRef ?: InAppMessageContent::class.java.getDeclaredConstructor(
                String::class.java,
                InAppMessageStyle::class.java,
                Long::class.javaObjectType,
                java.lang.Boolean.TYPE,
                Int::class.javaPrimitiveType,
                JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
            // Passes mask unchanged, so each set bit makes the constructor ignore the matching
            // argument; the trailing null fills the marker slot.
            localConstructor.newInstance(
                url,
                style,
                displayDuration,
                dragToDismissEnabled,
                mask,
                null
            )
        }
        // These two are not constructor parameters; absent values keep the defaults
        result.layout = layout ?: result.layout
        result.pageHeight = pageHeight ?: result.pageHeight
        return result
    }

    /**
     * Writes the six keys in the same order as options, handing each value, nulls included, to its
     * adapter unchanged.
     */
    override fun toJson(writer: JsonWriter, value: InAppMessageContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("styles")
        nullableInAppMessageStyleAdapter.toJson(writer, value.style)
        writer.name("display_duration")
        nullableLongAdapter.toJson(writer, value.displayDuration)
        writer.name("should_vertical_drag_dismiss")
        booleanAdapter.toJson(writer, value.dragToDismissEnabled)
        writer.name("displayLocation")
        positionAdapter.toJson(writer, value.layout)
        writer.name("pageHeight")
        intAdapter.toJson(writer, value.pageHeight)
        writer.endObject()
    }

    override fun toString(): String {
        return StringDecoder.decode(41, "GeneratedJsonAdapter(InAppMessageContent)")
    }
}
