package ir.dorravo

/**
 * The one UserIdProvider of the process, created on first use.
 */
object UserIdProvider_Provider {
    private val instance by lazy { UserIdProvider() }

    fun get(): UserIdProvider = instance
}
