package ir.dorravo.notification.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import Fa.NotificationPermission;
import Fa.PermissionActivityListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notification permission prompt (D9): opened from the first available activity, its answer recorded. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    @Test
    public void thePromptOpensFromTheCurrentActivityAndRecordsTheAnswer() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        new PermissionActivityListener().onActivityAvailable(current);
        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(MetrixPermissionsActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MetrixPermissionsActivity> prompt =
                Robolectric.buildActivity(MetrixPermissionsActivity.class, started).create();
        assertTrue(MetrixPermissionsActivity.getWaiting());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(prompt.get()).getLastRequestedPermission().requestedPermissions[0]);

        prompt.get().onRequestPermissionsResult(shadowOf(prompt.get()).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, NotificationPermission.getGranted());
        assertFalse(MetrixPermissionsActivity.getWaiting());
        assertTrue(prompt.get().isFinishing());
    }
}
