package ir.dorravo.notification.messages.downstream

import handler.ActionHandler
import java.util.Date

/**
 * A push notification sent by the SDK server: its texts, images, icons, sound, light, badge, priority,
 * channel, the action of a tap and its buttons, and the time to show it. Texts fall back to fallbackTitle/fallbackText where the
 * builder asks for them.
 */
class NotificationMessage(
    @JvmField val messageId: String,
    @JvmField val title: String? = null,
    @JvmField val text: String? = null,
    @JvmField val fallbackTitle: String? = null,
    @JvmField val fallbackText: String? = null,
    @JvmField val summary: String? = null,
    @JvmField val ticker: String? = null,
    @JvmField val imageUrl: String? = null,
    @JvmField val pictureUrl: String? = null,
    @JvmField val bigLargeIconUrl: String? = null,
    @JvmField val largeIconRef: String? = null,
    @JvmField val smallIconName: String? = null,
    @JvmField val smallIconUrl: String? = null,
    @JvmField val hideSmallIcon: Boolean? = null,
    @JvmField val sound: String? = null,
    @JvmField val color: String? = null,
    @JvmField val ledOnTime: Int = 1000,
    @JvmField val ledOffTime: Int = 1000,
    @JvmField val badgeCount: Long? = null,
    @JvmField val priority: Int = 0,
    @JvmField val ongoing: Boolean = false,
    @JvmField val channelId: String? = null,
    @JvmField val action: ActionHandler? = null,
    @JvmField val buttons: List<NotificationButton> = emptyList(),
    /** When the notification is to be shown; null or a past time shows it at once. */
    @JvmField val scheduledTime: Date? = null,
    @JvmField val notificationId: String? = null,
) {
    /** The message id under another name. */
    val id: String get() = messageId

    /** A light color is set when the color is a number (the builder reads it as a double). */
    fun hasColor(): Boolean = color?.toDoubleOrNull() != null

    /** A sound is set when the message names one. */
    fun hasSound(): Boolean = !sound.isNullOrBlank()
}

/** A button of a notification: its id (the button's key in the interaction report), title, icon name and action. */
class NotificationButton(
    @JvmField val id: String? = null,
    @JvmField val title: String? = null,
    @JvmField val icon: String? = null,
    @JvmField val action: ActionHandler? = null,
)
