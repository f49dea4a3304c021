// Stands in for the SDK's logger holder under the name the messaging and notification code uses (a renamed
// library internal): both names lead to the one logger, logging.LogManager.logger.
package app.logging

import logs.Logger

object AnalyticsHolder {
    @JvmField
    val logger: Logger = logging.LogManager.logger

    @JvmField
    val instance: Logger = logger
}
