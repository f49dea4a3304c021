// Stands in for the SDK's renamed null-check helper: it is RxJava's ObjectHelper (requireNonNull throws a
// NullPointerException with the given message).
package app.checks

typealias NullChecks = io.reactivex.internal.functions.ObjectHelper
