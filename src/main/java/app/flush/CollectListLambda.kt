package app.flush

import java.util.Objects
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import logging.Logger

/**
 * Waits for all of [base] and returns their results.
 *
 * @property base the jobs to wait for.
 */
private suspend fun Collectable.collectList(base: List<Deferred<*>>): List<*> {
    if (Logger.isLoggable(3, "CXCP")) {
        Objects.toString(this)
    }

    // Results follow the order of base; an empty base returns at once, and any failure is
    // rethrown.
    val list = base.awaitAll()

    if (Logger.isLoggable(3, "CXCP")) {
        Objects.toString(this)
    }

    return list
}
