/*
 * Keeps an InAppLifecycleManager's current activity in step with Android activity callbacks and
 * passes those callbacks on to the manager's static registries. Resume makes the activity current,
 * calls onAttach on every layout callback when no activity was current before, tells each activity
 * listener about it, and adds one new global-layout listener per layout callback to the decor
 * view. Pause, stop and destroy clear the current activity only when it is the same object.
 * Destroy also empties the layout-listener map, and stop reports the stopped activity to
 * listeners. Every handler except start ends with manager.refresh(), so refresh sees the updated
 * state.
 */
package app.notification2;

import android.app.Activity;
import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Intrinsics;

import app.dispatch3.ActivityLifecycleListener;
import app.dispatch3.InAppLifecycleManager;
import inapp.LayoutCallback;
import app.dispatch3.SystemConditionLayoutListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityTracker extends ir.dorravo.lifecycle.a_2 {
   public final InAppLifecycleManager inAppLifecycle;

   public ActivityTracker(InAppLifecycleManager inAppLifecycle) {
      super();
      Intrinsics.checkNotNullParameter(inAppLifecycle, "inAppLifecycle");
      this.inAppLifecycle = inAppLifecycle;
   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      InAppLifecycleManager manager = this.inAppLifecycle;
      // Empties the static map shared by all activities, so entries recorded by earlier resumes
      // are dropped before refresh runs.
      InAppLifecycleManager.layoutListeners.clear();
      if (activity == manager.currentActivity) {
         manager.currentActivity = null;
      }
      manager.refresh();
   }

   @Override
   public final void onActivityPaused(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      InAppLifecycleManager manager = this.inAppLifecycle;
      if (activity == manager.currentActivity) {
         manager.currentActivity = null;
      }
      manager.refresh();
   }

   @Override
   public final void onActivityResumed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      InAppLifecycleManager manager = this.inAppLifecycle;
      // onAttach fires only when no activity was current. For example, A resumes (fires), A pauses
      // (cleared), A resumes again (fires again). Resuming B while A is still current only swaps
      // the reference.
      if (manager.currentActivity == null) {
         manager.currentActivity = activity;
         for (Map.Entry entry : (Set<Map.Entry>) InAppLifecycleManager.layoutCallbacks.entrySet()) {
            ((LayoutCallback) entry.getValue()).onAttach();
         }
      } else {
         manager.currentActivity = activity;
      }
      // Listeners are notified after currentActivity is assigned, so the non-null check below
      // holds.
      for (Map.Entry entry : (Set<Map.Entry>) InAppLifecycleManager.activityListeners.entrySet()) {
         ActivityLifecycleListener listener = (ActivityLifecycleListener) entry.getValue();
         Activity current = manager.currentActivity;
         Intrinsics.checkNotNull(current);
         listener.onActivity(current);
      }
      // A RuntimeException from the window, decor view or observer lookup is printed and
      // swallowed, so refresh still runs.
      try {
         Activity current = manager.currentActivity;
         Intrinsics.checkNotNull(current);
         ViewTreeObserver viewTreeObserver = current.getWindow().getDecorView().getViewTreeObserver();
         for (Map.Entry entry : (Set<Map.Entry>) InAppLifecycleManager.layoutCallbacks.entrySet()) {
            LayoutCallback callback = (LayoutCallback) entry.getValue();
            Object key = entry.getKey();
            Intrinsics.checkNotNull(key);
            String name = (String) key;
            SystemConditionLayoutListener layoutListener = new SystemConditionLayoutListener(manager, callback, name);
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            ConcurrentHashMap layoutListeners = InAppLifecycleManager.layoutListeners;
            Object listenerKey = entry.getKey();
            Intrinsics.checkNotNull(listenerKey);
            // Stored under the same key as the callback, so a later resume overwrites the entry
            // with the newer listener.
            layoutListeners.put(listenerKey, layoutListener);
         }
      } catch (RuntimeException e) {
         e.printStackTrace();
      }
      manager.refresh();
   }

   @Override
   public final void onActivityStarted(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public final void onActivityStopped(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      InAppLifecycleManager manager = this.inAppLifecycle;
      if (activity == manager.currentActivity) {
         manager.currentActivity = null;
      }
      // Unlike resume, listeners here get the stopped activity itself, even when it was not the
      // current one.
      for (Map.Entry entry : (Set<Map.Entry>) InAppLifecycleManager.activityListeners.entrySet()) {
         ((ActivityLifecycleListener) entry.getValue()).onActivityChanged(activity);
      }
      manager.refresh();
   }
}
