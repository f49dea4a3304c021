package ir.dorravo.notification.messaging.fcm

/**
 * Thrown when the SDK's Firebase app could not be initialized.
 */
class FirebaseNotInitializedException(message: String, cause: Exception) : Exception(message, cause)
