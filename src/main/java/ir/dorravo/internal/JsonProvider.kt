package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Gives Moshi adapters from the SDK's Moshi instance.
 */
class JsonProvider(private val moshi: Moshi) {
    fun adapter(type: Type): JsonAdapter<Any?> = moshi.adapter(type)
}
