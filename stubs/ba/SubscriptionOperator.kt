package ba

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Stand-in for RxJava's lifecycle operator under a renamed name (a renamed library internal):
 * RxJava 2's Observable.doOnLifecycle (an action on subscribe and one on dispose).
 */
class SubscriptionOperator(source: Any, onSubscribe: Consumer<in Disposable>, onDispose: Action) : Observable<Any>() {
    private val chain: Observable<Any> = observableOf(source).doOnLifecycle(onSubscribe, onDispose)

    override fun subscribeActual(observer: Observer<in Any>) = chain.subscribe(observer)
}
