package ir.dorravo.notification

/**
 * A lazily created singleton of the notification component's dependency graph.
 */
interface Provider<T> {
    fun get(): T
}
