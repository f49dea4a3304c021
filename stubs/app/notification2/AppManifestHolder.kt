package app.notification2

import android.content.Context

/**
 * Stand-in for the SDK's holder of the app's Firebase settings (a renamed library internal): the
 * context they are read from and the values read (sender id, API key, project id, app id).
 */
class AppManifestHolder(@JvmField val context: Context) {
    @JvmField
    var senderId: String? = null

    @JvmField
    var apiKey: String? = null

    @JvmField
    var projectId: String? = null

    @JvmField
    var appId: String? = null
}
