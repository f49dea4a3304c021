// Stands in for the completer of an SDK task under the name the messaging callbacks use: runtime.TaskCompleter.
package app.internal

typealias WorkCompleter = runtime.TaskCompleter
