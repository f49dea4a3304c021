package ir.dorravo.notification.push

/**
 * Thrown when an install check finds no pending install for its download.
 */
class AppInstallException(message: String, cause: Throwable?) : Exception(message, cause)
