/*
 * Notifications are switched off on the NotificationManager shadow, then the SDK is started and an
 * ordinary activity is built. The SDK is expected to start the permissions activity from that
 * activity. The test creates that activity from the captured intent and checks that it requested
 * POST_NOTIFICATIONS and is waiting. It then feeds a granted result into
 * onRequestPermissionsResult.
 */
package ir.dorravo.notification.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import Fa.NotificationPermission;
import ir.dorravo.SdkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The notification permission prompt (D9): asked at the start when notifications are off, opened from the first available activity, its answer recorded. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    @Test
    public void withNotificationsOffTheStartOpensThePromptFromTheNextActivityAndRecordsTheAnswer() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This has to come before SdkHost.start, because the check runs at the start.
        shadowOf(manager).setNotificationsEnabled(false);
        SdkHost.start();
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is read from the new activity's shadow, because the prompt is started from
        // that activity.
        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(MetrixPermissionsActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MetrixPermissionsActivity> prompt =
                Robolectric.buildActivity(MetrixPermissionsActivity.class, started).create();
        assertTrue(MetrixPermissionsActivity.getWaiting());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(prompt.get()).getLastRequestedPermission().requestedPermissions[0]);

        // Reusing the recorded request's requestCode makes the result match that request.
        prompt.get().onRequestPermissionsResult(shadowOf(prompt.get()).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, NotificationPermission.getGranted());
        assertFalse(MetrixPermissionsActivity.getWaiting());
        assertTrue(prompt.get().isFinishing());
    }
}
