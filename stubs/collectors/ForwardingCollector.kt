package collectors

import flow.Collector
import model.Target

/**
 * Stand-in for the coroutines collector that forwards a shared source's values (a renamed library
 * internal): every value goes on to the downstream collector; the target is the subscriber it
 * serves.
 */
class ForwardingCollector(private val downstream: Collector, val kind: Int, val target: Target) : Collector {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
