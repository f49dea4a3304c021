package app.log

import logging.LogManager
import logs.Logger

/** Stand-in for the SDK's logger holder under the name the in-app bridge uses (a renamed library internal). */
object Logs {
    @JvmField
    val logger: Logger = LogManager.logger
}
