package H0

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Stand-in for the SDK's notification-settings reader (a renamed library internal): the app's
 * notification manager, which says whether the user lets the app post notifications.
 */
class NotificationInteractionReporter(context: Context) {
    @JvmField
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
}
