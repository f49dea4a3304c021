/*
 * Reads and writes IntentAction as JSON, mapping uri to data, category to categories, and action,
 * market_package_name and resolvers to the fields of those names. fromJson records in a bit mask
 * which keys appeared and calls the constructor directly only when all five were present.
 * Otherwise it passes the mask to the Kotlin default-arguments constructor, which it finds by
 * reflection and caches in constructorRef. toJson writes all five keys in a fixed order.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.Types as TypeUtil

class IntentActionJsonAdapter(moshi: Moshi) : JsonAdapter<IntentAction>() {
    @Volatile
    private var constructorRef: Constructor<IntentAction>? = null
    /**
     * Positions in this list are the indices fromJson matches on, so reordering it changes which
     * field each key fills.
     */
    private val options = JsonReader.Options.of(
        "uri",
        "action",
        "category",
        "market_package_name",
        "resolvers"
    )
    /**
     * One adapter serves uri, action and market_package_name.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "data"
    )
    /**
     * Both category and resolvers are decoded as a MutableList of String.
     */
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        TypeUtil.newParameterizedType(MutableList::class.java, String::class.java),
        emptySet(),
        "categories")


    override fun toString(): String = "GeneratedJsonAdapter(IntentAction)"
    override fun fromJson(reader: JsonReader): IntentAction {
        reader.beginObject()
        var data: String? = null
        var action: String? = null
        var categories: List<String>? = null
        var marketPackageName: String? = null
        var resolvers: List<String>? = null
        // A bit stays set for each field missing from the JSON, so its default value is used
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableStringAdapter.fromJson(reader)
                    // Each bit matches one constructor parameter, starting with 0x1 for data. An
                    // explicit null still clears its bit, so the null replaces the default.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    categories = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    marketPackageName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    resolvers = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits (0x1F) cleared, meaning every key was present. For
        // example, a payload with only uri and action leaves the mask at -4, so categories,
        // market_package_name and resolvers take their defaults.
        if (mask == -32) {
            return IntentAction(
                action = action,
                categories = categories,
                data = data,
                marketPackageName = marketPackageName,
                resolvers = resolvers
            )
        }
        // The parameter types are the five fields in declaration order, followed by the mask and
        // the default-constructor marker. The lookup runs only while constructorRef is null.
        val localConstructor = this.constructorRef ?: IntentAction::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            List::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            data,
            action,
            categories,
            marketPackageName,
            resolvers,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: IntentAction?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("uri")
        nullableStringAdapter.toJson(writer, value.data)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value.action)
        writer.name("category")
        nullableListOfStringAdapter.toJson(writer, value.categories)
        writer.name("market_package_name")
        nullableStringAdapter.toJson(writer, value.marketPackageName)
        writer.name("resolvers")
        nullableListOfStringAdapter.toJson(writer, value.resolvers)
        writer.endObject()
    }
}
