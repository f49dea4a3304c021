package ir.dorravo.notification

/**
 * Thrown when the app lacks the Firebase values the notification component needs.
 */
class NotificationManifestException(message: String) : Exception(message)
