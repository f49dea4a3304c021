package W9

import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper

/** Stand-in for RxJava's internal helpers under a renamed name (a renamed library internal): they hand on to RxJava 2's. */
object RxChecks {
    /** The action that does nothing. */
    @JvmField
    val EMPTY_ACTION: Action = Functions.EMPTY_ACTION

    @JvmStatic
    fun <T> requireNonNull(value: T, message: String): T = ObjectHelper.requireNonNull(value, message)
}
