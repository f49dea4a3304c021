package work

import flow.Collector

/** Stand-in for the block of a coroutines flow builder (suspend FlowCollector.() -> Unit) under the renamed name the glue uses. */
fun interface CollectAction {
    suspend fun run(collector: Collector)
}
