package ir.dorravo.notification.prompt

import Fa.NotificationPermission
import Fa.PermissionActivityListener
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings

/**
 * A screen without a view that asks the user for the notification permission: the system prompt
 * from Android 13 on, else (or when fallbackToSettings is set) the app's notification settings.
 * The answer goes to NotificationPermission.onResult; the screen then closes.
 */
class MetrixPermissionsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        waiting = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !fallbackToSettings) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
        } else {
            startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName))
            done(false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            done(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    private fun done(granted: Boolean) {
        waiting = false
        NotificationPermission.onResult(granted)
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1001

        @JvmField
        val TAG: String? = MetrixPermissionsActivity::class.java.canonicalName

        /** True while the prompt is on screen. */
        @JvmStatic
        @Volatile
        var waiting: Boolean = false

        @JvmStatic
        var fallbackToSettings: Boolean = false

        /** Opens this screen once an activity is available to start it from. */
        @JvmStatic
        var activityAvailableListener: PermissionActivityListener? = null
    }
}
