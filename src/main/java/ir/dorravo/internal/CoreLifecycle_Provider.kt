package ir.dorravo.internal

/**
 * The core lifecycle: one registry for the whole process, created on first use.
 */
object CoreLifecycle_Provider {
    private val instance by lazy { SourceTypeRegistry() }

    fun get(): SourceTypeRegistry = instance
}
