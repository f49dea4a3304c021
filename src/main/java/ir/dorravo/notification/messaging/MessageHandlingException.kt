/*
 * Exception with a message and an optional cause that defaults to null.
 */
package ir.dorravo.notification.messaging

internal class MessageHandlingException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
