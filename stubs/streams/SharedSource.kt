package streams

/** Stand-in for the coroutines SharedFlow type under the renamed name the glue uses: a source many collectors read. */
interface SharedSource : flow.Source
