// Stands in for the SDK server's config update message (a renamed library internal): the config values by key.
package app.config

class ConfigUpdate(@JvmField val values: Map<String, String>)
