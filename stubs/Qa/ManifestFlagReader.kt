package Qa

/** Stand-in for the SDK's manifest flag reader (a renamed library internal): a boolean meta-data entry, the default when absent. */
class ManifestFlagReader(private val source: ManifestMetadataSource) {
    fun read(key: String, default: Boolean): Boolean {
        val metaData = source.metaData ?: return default
        return if (metaData.containsKey(key)) metaData.getBoolean(key, default) else default
    }
}
