package ma

import android.content.Context

/**
 * Stand-in for the SDK's component initializer base (a renamed library internal): the start-up
 * driver calls preInitialize on every component first, then postInitialize.
 */
abstract class MetrixModule {
    abstract fun preInitialize(context: Context)

    abstract fun postInitialize(context: Context)
}
