/*
 * Handles Firebase Cloud Messaging callbacks. Incoming message payloads go to NotificationHandler
 * with the message id added, and refreshed registration tokens go to FcmTokenHandler.
 */
package ir.dorravo.notification.receivers

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import androidx.collection.ArrayMap

import app.notification2.NotificationHandler

import util.FcmTokenHandler

class MetrixFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // The cast requires the payload map to be an ArrayMap; any other map type makes this line
        // throw ClassCastException.
        val messageData = message.data as ArrayMap<String, String?>
        // Puts the id into the payload under google.message_id so the handler receives it with the
        // data; a null id is stored as a null value.
        messageData["google.message_id"] = message.messageId
        NotificationHandler.handleCourierMessage(messageData)
    }

    override fun onNewToken(token: String) {
        FcmTokenHandler.handleToken(token)
    }
}
