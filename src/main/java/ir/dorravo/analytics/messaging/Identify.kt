/*
 * A system event named "identify" that carries an optional identity string and is serialized by a
 * Moshi-generated adapter.
 */
package ir.dorravo.analytics.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.messaging.message.SystemEvent

@JsonClass(generateAdapter = true)
data class Identify(
    @Json(name = "identity")
    val identity: String? = null
) : SystemEvent("identify")
