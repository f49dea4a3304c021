// Stands in for a log entry of the SDK logger (a renamed library internal): message, tags, level and error;
// entries with an aggregation key are grouped for the aggregation delay before they are published.
package logging

import app.logging.LogLevel
import logs.Logger

open class LogItem @JvmOverloads constructor(
    @JvmField val logger: Logger? = null,
    @JvmField var message: String? = null,
    @JvmField var tags: MutableSet<String> = linkedSetOf(),
    @JvmField var level: LogLevel = LogLevel.INFO,
    @JvmField var throwable: Throwable? = null,
    @JvmField var consoleLevel: LogLevel? = null,
) {
    @JvmField
    var aggregationKey: String? = null

    @JvmField
    var aggregationDelay: Long? = null

    /** Sees the merged entry of a group before it is published. */
    @JvmField
    var groupCallback: ((LogItem) -> Unit)? = null

    fun withTags(vararg newTags: String): LogItem {
        tags.addAll(newTags)
        return this
    }

    fun submit() {
        (logger ?: LogManager.logger).log(this)
    }
}
