/*
 * Handles one notification action, delivered as a Bundle, in one of two roles chosen by kind. Kind
 * 0 cancels the shown notification when one of its buttons was clicked and closes the system
 * dialogs. Any other kind sends a click or dismiss tracking event, updates or removes the stored
 * interaction for the message and lowers the active notification count. Both roles read
 * response_action and the optional button_id from the same bundle, so both can be run for a single
 * action.
 */
package app.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import helpers.TimeUtils
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.push.NotificationActionService
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import logs.Mlog
import pairs.LogPair
import sending.SendPriority

/**
 * message supplies the ids and the badge count, and service supplies the context and the
 * interaction reporter; call returns Unit on every path.
 */
@Suppress("NAME_SHADOWING")
class NotificationActionTask(
    val data: Bundle,
    val service: NotificationActionService,
    val message: NotificationMessage,
    val kind: Int
) : Callable<Any?> {
    override fun call(): Any? = when (kind) {
        0 -> {
            val notificationId = message.notificationId
            val responseAction = data.getString("response_action")
            // Bundle.getString with a default turns a present but null button_id into an empty
            // string, so it still counts as a button click.
            val clickedButtonId = if (data.containsKey("button_id")) {
                data.getString("button_id", "")
            } else {
                null
            }

            val notificationManager = service.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Clear notification if there is a button clicked
            if (responseAction == "clicked" && clickedButtonId != null) {
                // The cancel id is the hash of notificationId when that is non-blank, otherwise
                // the hash of messageId; for example, a blank notificationId with messageId "m1"
                // cancels "m1".hashCode().
                val notificationCode = if (!notificationId.isNullOrBlank()) notificationId.hashCode() else message.messageId.hashCode()
                notificationManager.cancel(notificationCode)

                // close system dialogs such as the notification shade
                Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).also { service.context.sendBroadcast(it) }
            }
            Unit
        }

        else -> {
            // badgeCount sets how much the active count drops for this action; when it is null the
            // count drops by 1.
            val responseAction = message.badgeCount?.toInt()
            val buttonAction = data.getString("response_action")
            // Check if a button is clicked
            val clickedButtonId = if (data.containsKey("button_id")) {
                data.getString("button_id", "")
            } else {
                null
            }
            when (buttonAction) {
                "clicked" -> {
                    val reporter = service.notificationInteractionReporter
                    val counts = reporter.counts
                    service.context
                    val messageId = message.messageId
                    Mlog.logger.debug(
                        "Notification",
                        "Notification Action",
                        "Sending notification clicked event to server",
                        LogPair("Message Id", messageId),
                        if (clickedButtonId != null) LogPair("Button Id", clickedButtonId) else null
                    )
                    val interaction = reporter.getInteraction(messageId)
                    // Any button id, even an empty one, makes this a BtnClick event with
                    // responseButtonId set; without one it is a NotifClick.
                    val eventName = if (clickedButtonId != null) "BtnClick" else "NotifClick"
                    val eventData = LinkedHashMap<String, String>()
                    if (clickedButtonId != null) {
                        eventData["responseButtonId"] = clickedButtonId
                    }
                    // publishTime is sent in milliseconds only when a stored interaction holds
                    // one, as the record written by NotificationShower when it posts does.
                    if (interaction != null) {
                        val publishTime = interaction.publishTime
                        if (publishTime != null) {
                            eventData["notificationPublishTime"] = publishTime.toMillis().toString()
                        }
                    }
                    val notification = TrackNotification(eventName, messageId, eventData)
                    reporter.tracker.sender.send(notification, SendPriority.WHENEVER, false)
                    val interactions = reporter.interactions
                    // An existing record keeps its publish time and gets a new interactionTime
                    // through copy; an unknown message gets a new record with only
                    // interactionTime.
                    val updated = if (interaction != null) {
                        interaction.copy(interactionTime = TimeUtils.now())
                    } else {
                        NotificationInteraction(messageId, interactionTime = TimeUtils.now())
                    }
                    interactions.put(messageId, updated)
                    val activeCount = counts.activeCount
                    // The count is decremented first and then clamped at zero; for example, a
                    // count of 1 with badgeCount 3 gives -2, which is reset to 0.
                    activeCount.set((activeCount.get() as Number).toInt() - (responseAction ?: 1))
                    if ((activeCount.get() as Number).toInt() < 0) {
                        activeCount.set(0)
                    }
                    (activeCount.get() as Number).toInt()
                }
                "dismissed" -> {
                    val reporter = service.notificationInteractionReporter
                    val counts = reporter.counts
                    service.context
                    val messageId = message.messageId
                    Mlog.logger.debug(
                        "Notification",
                        "Notification Action",
                        "Sending notification dismissed event to server",
                        LogPair("Message Id", messageId)
                    )
                    val interaction = reporter.getInteraction(messageId)
                    val eventData = LinkedHashMap<String, String>()
                    if (interaction != null) {
                        val publishTime = interaction.publishTime
                        if (publishTime != null) {
                            eventData["notificationPublishTime"] = publishTime.toMillis().toString()
                        }
                    }
                    val notification = TrackNotification("NotifDismiss", messageId, eventData)
                    reporter.tracker.sender.send(notification, SendPriority.WHENEVER, false)
                    // A dismissal removes the interaction record, so a later click event for this
                    // message carries no publish time.
                    reporter.interactions.remove(messageId)
                    val activeCount = counts.activeCount
                    activeCount.set((activeCount.get() as Number).toInt() - (responseAction ?: 1))
                    if ((activeCount.get() as Number).toInt() < 0) {
                        activeCount.set(0)
                    }
                    (activeCount.get() as Number).toInt()
                }
                else -> {
                    // Any other or missing response_action is only logged: no event is sent and
                    // the count is left unchanged.
                    Mlog.logger.warn(
                        "Notification",
                        "Notification Action",
                        "Invalid notification action received in Action Service: $buttonAction"
                    )
                }
            }
            Unit
        }
    }
}
