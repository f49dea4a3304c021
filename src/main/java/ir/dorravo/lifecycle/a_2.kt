package ir.dorravo.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * An activity lifecycle listener that the SDK's notifier hands the app's activity callbacks to;
 * each callback does nothing unless a subclass overrides it.
 */
abstract class a_2 : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
