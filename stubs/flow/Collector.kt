package flow

/** Stand-in for the coroutines FlowCollector (kotlinx.coroutines.flow.FlowCollector) under the renamed name the glue uses. */
fun interface Collector {
    suspend fun emit(value: Any?)
}
