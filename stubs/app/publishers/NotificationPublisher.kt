// Stands in for the SDK's renamed reactive "just" source: RxJava's MaybeJust (emits the one item it holds).
package app.publishers

typealias NotificationPublisher = io.reactivex.internal.operators.maybe.MaybeJust<Any?>
