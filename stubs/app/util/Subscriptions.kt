package app.util

import ba.observableOf
import io.reactivex.Completable
import io.reactivex.functions.Consumer
import logging.LogManager

/**
 * Stand-in for the SDK's subscribe helpers (renamed library internals): every item of the source
 * goes to the consumer; an error ends the subscription and is logged under the tags.
 */
@Suppress("UNCHECKED_CAST")
fun subscribeObservable(source: Any, tags: Array<String>, onNext: Any) {
    val consumer = onNext as Consumer<Any>
    observableOf(source).subscribe(consumer, Consumer { error -> logError(tags, error) })
}

/** Subscribes to the completable: its completion runs onComplete (when given), an error is logged under the tags. */
fun subscribeCompletable(source: Completable, tags: Array<String>, onComplete: Function0<*>?) {
    source.subscribe({ onComplete?.invoke() }, { error -> logError(tags, error) })
}

private fun logError(tags: Array<String>, error: Throwable) {
    LogManager.logger.errorWithTags(tags.firstOrNull() ?: "Metrix", tags.getOrElse(1) { "Stream" }, "Error in a subscription", error)
}
