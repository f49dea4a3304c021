/*
 * Posts a built notification and records it as shown. It notifies the system under the given id,
 * raises the active count by message.H or by 1, and sets the message's status to 2. It then stores
 * a fresh interaction holding the publish time, which later click and dismiss events report, and
 * tells the status tracker the message is PUBLISHED.
 */
package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.PowerManager
import helpers.TimeUtils
import ir.dorravo.notification.messages.downstream.NotificationMessage
import logs.Mlog
import pairs.LogPair

@Suppress("NAME_SHADOWING")
class NotificationShower(
    val message: NotificationMessage,
    val owner: NotificationController,
    val notificationId: Int
) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        val messageId = message.a
        Mlog.logger.info(
            "Notification",
            "Notification successfully created, showing notification to user",
            LogPair("Notification Message Id", messageId)
        )

        // Inside with, context, counts, status, environment, interactionReporter and statusTracker
        // all come from the owning controller.
        with(owner) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, notification)

            // For example, 2 active notifications with a null H give 3.
            val shownCount = (counts.activeCount.get() as Number).toInt() + (message.H ?: 1)
            counts.activeCount.set(shownCount)
            (counts.activeCount.get() as Number).toInt()

            status.put(messageId, 2)

            // Wake the screen for the notification
            if (message.s) {
                val powerManager = environment.context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val wakeLock = powerManager.newWakeLock(805306496, "ir.dorravo:WAKE_LOCK")
                wakeLock.acquire(600000L)
                wakeLock.release()
            }

            // Notification lifecycle event tracking
            interactionReporter.interactions.put(messageId, NotificationInteraction(messageId, publishTime = TimeUtils.now()))
            statusTracker.onNotificationStatusChanged(messageId, NotificationStatus.PUBLISHED)
        }
    }
}
