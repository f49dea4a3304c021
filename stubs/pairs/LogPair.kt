package pairs

/** Stand-in for the SDK logger's key/value attribute (a renamed library internal), under the name the notification tasks use. */
typealias LogPair = common.KeyedValue
