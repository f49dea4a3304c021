package J5

/** Stand-in for the Play services argument check (a renamed library internal): a value that must not be empty. */
object ArgumentChecks {
    @JvmStatic
    fun checkNotEmpty(value: String?, message: String): String {
        require(!value.isNullOrEmpty()) { message }
        return value
    }
}
