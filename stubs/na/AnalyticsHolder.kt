package na

import logs.Logger

/** Stand-in for the SDK's logger holder under the renamed name the start-up uses (a renamed library internal): the SDK's logger. */
object AnalyticsHolder {
    @JvmField
    val logger: Logger = logging.LogManager.logger
}
