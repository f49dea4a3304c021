/*
 * Waits for every job in the list to finish, then opens the buffer's source, releases it and
 * closes it through use.
 */
package app.flush

import app.util.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

internal suspend fun ClosingRequest(
    source: List<Job>,
    boolean: Buffer,
    values: Int,
) {
    Logger2.isLoggable(3, "CXCP")
    source.joinAll()
    Logger2.isLoggable(3, "CXCP")
    Logger2.isLoggable(3, "CXCP")
    boolean.source.get().open().use { bridge ->
        Logger2.isLoggable(3, "CXCP")
        // Passes true to release only when values is zero.
        bridge.release(values == 0)
        Logger2.isLoggable(3, "CXCP")
    }
}
