package app.util

import app.stream.EventStream

/** Stand-in for the SDK's subscribe helper (a renamed library internal): runs the block for every value of the stream. */
fun <T> EventStream<T>.observe(block: (T) -> Unit) {
    subscribe(block)
}
