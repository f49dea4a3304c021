// Stands in for the SDK logger's merged entry of an aggregation group (a renamed library internal): it takes
// message, tags and level from the last entry and publishes the whole group as one line.
package app.messaging

import app.logging.LogLevel
import logging.LogItem
import logs.Logger

class GroupedLogEvent(
    logger: Logger,
    @JvmField val group: List<LogItem>,
    message: String?,
    tags: MutableSet<String>,
    level: LogLevel,
    throwable: Throwable?,
    consoleLevel: LogLevel?,
) : LogItem(logger, "$message (${group.size} times)", tags, level, throwable, consoleLevel)
