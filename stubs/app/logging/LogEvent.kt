// Stands in for the SDK logger's log entry under the name the messaging callbacks use: logging.LogItem.
package app.logging

typealias LogEvent = logging.LogItem
