package ir.dorravo.notification.internal

/**
 * Thrown when the notification component is missing or a notification step fails.
 */
class NotificationException(message: String) : Exception(message)
