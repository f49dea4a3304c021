// Stands in for the SDK logger's levels (a renamed library internal), lowest first.
package app.logging

enum class LogLevel { TRACE, DEBUG, INFO, WARN, ERROR, WTF }
