package flow

/** Stand-in for the coroutines Flow type (kotlinx.coroutines.flow.Flow) under the renamed name the glue uses: a source that pushes its values into a collector. */
interface Source {
    suspend fun invokeSuspend(collector: Collector)
}
