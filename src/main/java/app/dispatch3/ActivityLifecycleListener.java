/*
 * Callback base class: subclasses must implement onActivity, while onActivityChanged does nothing
 * unless overridden.
 */
package app.dispatch3;

import android.app.Activity;

public abstract class ActivityLifecycleListener {
    public abstract void onActivity(Activity activity);

    public void onActivityChanged(Activity activity) {
    }
}
