package ba

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * Stand-in for RxJava's delay operator under a renamed name (a renamed library internal): RxJava 2's
 * Observable.delay by that many seconds on the scheduler (0: the items move on to the scheduler).
 */
class ScheduledObservable(source: Any, scheduler: Scheduler, delaySeconds: Int) : Observable<Any>() {
    private val chain: Observable<Any> = observableOf(source).delay(delaySeconds.toLong(), TimeUnit.SECONDS, scheduler)

    override fun subscribeActual(observer: Observer<in Any>) = chain.subscribe(observer)
}
