// Stands in for the SDK's renamed reactive result of a parsed message: RxJava's Maybe (one item or none).
package app.reactive

typealias NotificationResult = io.reactivex.Maybe<*>
