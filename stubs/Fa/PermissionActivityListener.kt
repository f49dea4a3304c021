package Fa

import android.app.Activity
import android.content.Intent
import app.dispatch3.ActivityLifecycleListener
import app.dispatch3.InAppLifecycleManager
import ir.dorravo.notification.prompt.MetrixPermissionsActivity

/**
 * Stand-in for the SDK's permission-prompt listener (a renamed library internal): when an activity
 * is available it opens MetrixPermissionsActivity from it, once, and stops listening.
 */
class PermissionActivityListener : ActivityLifecycleListener() {
    override fun onActivity(activity: Activity) = onActivityAvailable(activity)

    fun onActivityAvailable(activity: Activity) {
        MetrixPermissionsActivity.TAG?.let { InAppLifecycleManager.activityListeners.remove(it) }
        if (MetrixPermissionsActivity.activityAvailableListener === this) {
            MetrixPermissionsActivity.activityAvailableListener = null
        }
        if (!MetrixPermissionsActivity.waiting) {
            activity.startActivity(Intent(activity, MetrixPermissionsActivity::class.java))
        }
    }
}
