package ir.dorravo.notification.messaging.fcm

/**
 * Reports a failure to get or register the FCM token.
 */
class FcmTokenException : Exception {
    constructor() : super()
    constructor(message: String, cause: Exception?) : super(message, cause)
}
