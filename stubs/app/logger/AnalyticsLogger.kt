// Stands in for the SDK's logger under the name the messaging callbacks use: the one logger stand-in, logs.Logger.
package app.logger

typealias AnalyticsLogger = logs.Logger
