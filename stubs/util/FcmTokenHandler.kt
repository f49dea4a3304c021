package util

import app.work.FcmTokenRegistrationWork
import components.NotificationComponent
import dispatch.TokenState
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.notification.di.TaskScheduler_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider
import logging.LogManager

/**
 * Stand-in for the SDK's handler of a new FCM token (a renamed library internal): once the
 * notification component is up, the token is kept as newly generated and the token registration
 * task is scheduled to send it to the SDK server.
 */
object FcmTokenHandler {
    @JvmStatic
    fun handleToken(token: String) {
        if (MetrixGlobals.getComponent(NotificationComponent::class.java) == null) {
            LogManager.logger.warn("FCM", "New FCM token before the notification component is up; it is fetched at start")
            return
        }
        FcmTokenStore_Provider.get().updateToken(TokenState.GENERATED, token)
        TaskScheduler_Provider.get().scheduleTask(FcmTokenRegistrationWork(), mapOf("cause" to "new_token"))
    }
}
