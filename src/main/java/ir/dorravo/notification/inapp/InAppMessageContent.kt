/*
 * Holds the display settings of an in-app message parsed from JSON, plus mutable fields declared
 * in the class body.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.dispatch3.MessagePosition

@JsonClass(generateAdapter = true)
internal data class InAppMessageContent(
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "styles")
    val style: InAppMessageStyle? = null,
    @Json(name = "display_duration")
    val displayDuration: Long? = null,
    @Json(name = "should_vertical_drag_dismiss")
    val dragToDismissEnabled: Boolean = false
) {
    /**
     * These body properties are outside the primary constructor, so the data class equals,
     * hashCode, copy and toString ignore them.
     */
    var flags: Int = 0
    /**
     * This is true unless a style is present with removeWidthMargin set; a null style shows the
     * button.
     */
    val isCloseButtonVisible: Boolean
        get() {
            return !(style?.removeWidthMargin ?: false)
        }

    var layout: MessagePosition = MessagePosition.CENTER_MODAL

    /** The page height the message asked for; 0 until given. */
    var pageHeight: Int = 0
}
