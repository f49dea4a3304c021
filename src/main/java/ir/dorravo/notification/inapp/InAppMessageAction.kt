/*
 * Holds one in-app message action parsed from JSON: an optional id, a close flag that defaults to
 * false, and an optional nested action handler.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import handlers.ActionHandler

@JsonClass(generateAdapter = true)
internal data class InAppMessageAction(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "close")
    val closing: Boolean = false,
    @Json(name = "action")
    val action: ActionHandler? = null
)
