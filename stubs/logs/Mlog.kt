package logs

import logging.LogManager

/** Stand-in for the SDK's logger holder under the name the notification action task uses (a renamed library internal). */
object Mlog {
    @JvmField
    val logger: Logger = LogManager.logger
}
