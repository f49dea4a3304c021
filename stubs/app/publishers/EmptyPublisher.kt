// Stands in for the SDK's renamed empty reactive source: RxJava's MaybeEmpty (completes without an item).
package app.publishers

typealias EmptyPublisher = io.reactivex.internal.operators.maybe.MaybeEmpty
