package Qa

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/** Stand-in for the SDK's manifest reader (a renamed library internal): the app's `<meta-data>` entries of its `<application>`. */
class ManifestMetadataSource(private val context: Context) {
    val metaData: Bundle?
        get() = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
}
