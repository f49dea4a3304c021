package flowimpl

import flow.Collector
import kotlin.coroutines.CoroutineContext

/**
 * Stand-in for the coroutines SafeCollector under the renamed name the glue uses: forwards values to
 * the wrapped collector while it is held, and refuses values once released.
 */
class CheckedCollector(private val collector: Collector, val collectContext: CoroutineContext) : Collector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector was released, emission is not allowed" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
