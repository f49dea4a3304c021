/*
 * Holds the two optional margin flags read from snake_case JSON keys; both default to null, and
 * @JsonClass(generateAdapter = true) makes Moshi use InAppMessageStyleJsonAdapter for the class.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InAppMessageStyle(
    @Json(name = "remove_height_margin") val removeHeightMargin: Boolean? = null,
    @Json(name = "remove_width_margin") val removeWidthMargin: Boolean? = null
)
