package app.stream

import android.os.Handler
import android.os.Looper
import app.time.Duration

/**
 * Stand-in for the SDK's event relay (a renamed library internal): values published to it reach
 * every observer. With a debounce delay set, a burst of values is delivered once, as its last value,
 * after the stream has been quiet for that delay.
 */
class EventStream<T> {
    private val observers = mutableListOf<(T) -> Unit>()
    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private var debounceMillis = 0L
    private var pending: Runnable? = null

    fun debounce(delay: Duration): EventStream<T> {
        debounceMillis = delay.toMillis()
        return this
    }

    fun subscribe(observer: (T) -> Unit) {
        observers.add(observer)
    }

    fun publish(value: T) {
        if (debounceMillis <= 0) {
            deliver(value)
            return
        }
        pending?.let { handler.removeCallbacks(it) }
        val task = Runnable {
            pending = null
            deliver(value)
        }
        pending = task
        handler.postDelayed(task, debounceMillis)
    }

    /** The same as [publish], under the name the Java callers use. */
    fun emit(value: T) = publish(value)

    private fun deliver(value: T) {
        observers.toList().forEach { it(value) }
    }
}
