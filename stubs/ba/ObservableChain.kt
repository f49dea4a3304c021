package ba

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import streams.Stream

/**
 * The RxJava 2 observable of a source the SDK hands its operators: an RxJava source as it is, or
 * one of the SDK's own streams (each item it emits goes on).
 */
@Suppress("UNCHECKED_CAST")
fun observableOf(source: Any): Observable<Any> = when (source) {
    is Observable<*> -> source as Observable<Any>
    is ObservableSource<*> -> Observable.wrap(source as ObservableSource<Any>)
    is Stream -> Observable.create { emitter -> source.subscribe { item -> emitter.onNext(item) } }
    else -> throw IllegalArgumentException("Not an observable source: " + source.javaClass.name)
}

/**
 * Stand-in for an RxJava operator under a renamed name (a renamed library internal), handing on to
 * RxJava 2's Observable: kind 2 keeps the items that say the app came to the foreground (true).
 */
class ObservableChain(source: Any, kind: Int) : Observable<Any>() {
    private val chain: Observable<Any> = when (kind) {
        2 -> observableOf(source).filter { it == true }
        else -> observableOf(source)
    }

    override fun subscribeActual(observer: Observer<in Any>) = chain.subscribe(observer)
}
