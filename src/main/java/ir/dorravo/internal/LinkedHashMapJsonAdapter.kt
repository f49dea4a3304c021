/*
 * Lets Moshi read and write LinkedHashMap<String, Any> by delegating to Moshi's own map adapter
 * and copying each decoded map into a LinkedHashMap.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class LinkedHashMapJsonAdapter(moshi: Moshi) : JsonAdapter<LinkedHashMap<String, Any>>() {
    private val delegate = moshi.adapter<Map<String, Any>>(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            Any::class.java
        )
    )

    override fun fromJson(reader: JsonReader): LinkedHashMap<String, Any>? {
        // A JSON null yields null. Otherwise the copy keeps the iteration order of the delegate's
        // map.
        val map = delegate.fromJson(reader) ?: return null
        return LinkedHashMap(map)
    }

    override fun toJson(writer: JsonWriter, value: LinkedHashMap<String, Any>?) {
        delegate.toJson(writer, value)
    }

    companion object {
        @JvmStatic
        fun getFactory(): JsonAdapter.Factory {
            return FACTORY
        }

        /**
         * Returns null for every other raw type, so Moshi moves on to its next factory.
         */
        private var FACTORY: JsonAdapter.Factory = JsonAdapter.Factory { type, _, moshi ->
            if (Types.getRawType(type) == LinkedHashMap::class.java) LinkedHashMapJsonAdapter(moshi) else null
        }
    }
}
