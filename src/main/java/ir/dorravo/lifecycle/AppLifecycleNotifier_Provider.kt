package ir.dorravo.lifecycle

/**
 * The one AppLifecycleNotifier of the process, created on first use.
 */
object AppLifecycleNotifier_Provider {
    private val instance by lazy { AppLifecycleNotifier() }

    fun get(): AppLifecycleNotifier = instance
}
