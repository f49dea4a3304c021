package ir.dorravo.internal.messaging.message

/**
 * The one MessageRegistry of the process, created on first use.
 */
object MessageRegistry_Provider {
    private val instance by lazy { MessageRegistry() }

    fun get(): MessageRegistry = instance
}
