package ir.dorravo.notification.messages.downstream

import app.dispatch3.DisplayStats
import ir.dorravo.notification.inapp.InAppMessageContent
import java.io.IOException

/**
 * An in-app message from the server: its ids, what to show, and how often it may be shown again.
 * displayed is set once it has been shown; a repeatable message may be shown again.
 */
class InAppMessage internal constructor(
    @JvmField val id: String,
    @JvmField val campaignId: String,
    @JvmField internal val content: InAppMessageContent
) {
    @JvmField
    var redisplayStats: DisplayStats = DisplayStats()

    @JvmField
    var displayed: Boolean = false

    @JvmField
    var skipTracking: Boolean = false

    /** A message whose display limit allows more than one showing. */
    @JvmField
    var repeatable: Boolean = false

    class InAppMessageParseException(message: String, cause: IOException) : Exception(message, cause)
}
