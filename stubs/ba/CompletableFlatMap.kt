package ba

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Stand-in for RxJava's flatMapCompletable under a renamed name (a renamed library internal): RxJava
 * 2's Observable.flatMapCompletable; it completes when the source and every item's completable have.
 */
class CompletableFlatMap(source: Any, mapper: Function<Any, Any>) : Completable() {
    private val chain: Completable = observableOf(source).flatMapCompletable { item -> mapper.apply(item) as CompletableSource }

    override fun subscribeActual(observer: CompletableObserver) = chain.subscribe(observer)
}
