package ir.dorravo.analytics

/**
 * The one UserAttributesHolder of the process, created on first use.
 */
object UserAttributesHolder_Provider {
    private val instance by lazy { UserAttributesHolder() }

    fun get(): UserAttributesHolder = instance

    fun get_2(): UserAttributesHolder? = instance
}
