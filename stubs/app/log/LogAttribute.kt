// Stands in for the SDK logger's key/value attribute under its renamed name: Kotlin's Pair.
package app.log

typealias LogAttribute = Pair<String, Any?>
