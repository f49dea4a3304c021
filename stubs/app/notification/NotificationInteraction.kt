package app.notification

import app.time.Duration

/**
 * Stand-in for the SDK's record of a shown notification (a renamed library internal): when it was
 * published and when the user last acted on it.
 */
data class NotificationInteraction(
    val messageId: String,
    val publishTime: Duration? = null,
    val interactionTime: Duration? = null
)
