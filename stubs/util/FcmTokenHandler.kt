package util

import components.NotificationComponent
import dispatch.TokenState
import ir.dorravo.internal.MetrixGlobals
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider
import logging.LogManager
import runtime.TaskCompleter

/**
 * Stand-in for the SDK's handler of a new FCM token (a renamed library internal): once the
 * notification component is up, the token is kept as newly generated and registered with the SDK
 * server as it is (the token manager's registration step), without asking Firebase again.
 */
object FcmTokenHandler {
    @JvmStatic
    fun handleToken(token: String) {
        if (MetrixGlobals.getComponent(NotificationComponent::class.java) == null) {
            LogManager.logger.warn("FCM", "New FCM token before the notification component is up; it is fetched at start")
            return
        }
        FcmTokenStore_Provider.get().updateToken(TokenState.GENERATED, token)
        FcmTokenManager_Provider.get().sendTokenToServer(TokenState.GENERATED, "new_token", TaskCompleter())
    }
}
