package ia

import io.reactivex.Scheduler

/** Stand-in for RxJava's schedulers under a renamed name (a renamed library internal): RxJava 2's computation scheduler. */
object Schedulers {
    @JvmStatic
    val computation: Scheduler
        get() = io.reactivex.schedulers.Schedulers.computation()
}
