/*
 * Exception carrying a message and, through the second constructor, a cause.
 */
package ir.dorravo.notification.messaging

internal class ParcelParseException : Exception {
    constructor(message: String) : super(message, null)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
