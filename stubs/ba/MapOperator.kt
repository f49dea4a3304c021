package ba

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Function

/** Stand-in for RxJava's map operator under a renamed name (a renamed library internal): RxJava 2's Observable.map. */
class MapOperator(source: Any, mapper: Function<Any, Any>, kind: Int) : Observable<Any>() {
    private val chain: Observable<Any> = observableOf(source).map(mapper)

    override fun subscribeActual(observer: Observer<in Any>) = chain.subscribe(observer)
}
