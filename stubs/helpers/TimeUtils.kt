package helpers

import app.time.Duration
import app.util.DurationFactory

/** Stand-in for the SDK's clock (a renamed library internal): the wall-clock time as a Duration since the epoch. */
object TimeUtils {
    @JvmStatic
    fun now(): Duration = DurationFactory.now()
}
