package Fa

import android.util.Log

/**
 * Stand-in for the SDK's notification-permission state (a renamed library internal): whether the
 * SDK may prompt for the permission, and the last answer it got (null until one came).
 */
object NotificationPermission {
    @JvmStatic
    var promptEnabled: Boolean = true

    @JvmStatic
    var granted: Boolean? = null
        private set

    @JvmStatic
    fun onResult(granted: Boolean) {
        this.granted = granted
        Log.i("Metrix", "[Notification] notification permission granted: $granted")
    }
}
