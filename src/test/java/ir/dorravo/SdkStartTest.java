/*
 * Starts the SDK through SdkHost.start, which runs the manifest's start-up provider, and checks
 * the app id, the registered component names and the initialized flag. A second test turns
 * notifications off and delivers a push message, which is not shown. It then turns notifications
 * on and sends the boot broadcast, checking that the kept message is shown with its title.
 */
package ir.dorravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.RuntimeEnvironment;

import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.notification.receivers.BootCompletedIntentReceiver;
import ir.dorravo.notification.receivers.MetrixFirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's start-up (D1) and boot (D4) jobs, driven the way Android drives them. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void theStartRegistersTheComponentsWithTheAppsId() throws Exception {
        SdkHost.start();
        // The expected id is the app's metrix_tracking_app_id string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.metrix_tracking_app_id),
                MetrixGlobals.appId);
        // The key set is the assertion message, so a failure lists the names that were registered.
        assertTrue(MetrixGlobals.componentsByName.keySet().toString(), MetrixGlobals.componentsByName.keySet()
                .containsAll(List.of("Core", "Lifecycle", "Analytics", "Notification")));
        assertTrue(MetrixGlobals.initialized);
    }

    @Test
    public void aNotificationThatCameWhileNotificationsWereOffShowsAfterTheBoot() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before the SDK starts, so the message arrives while notifications are disabled.
        shadowOf(manager).setNotificationsEnabled(false);
        SdkHost.start();
        // The data fields carry the courier, type and ids, plus the title and text the later
        // notification shows.
        new MetrixFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder("sdk").setMessageId("m-3")
                .addData("courier", "Metrix").addData("type", "1").addData("messageId", "n-3")
                .addData("title", "Boot").addData("text", "Kept").build());
        // Runs what the service posted to the main thread before counting, so zero means nothing
        // was shown, not merely nothing yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());

        shadowOf(manager).setNotificationsEnabled(true);
        // The receiver is called directly with ACTION_BOOT_COMPLETED, as the system delivers the
        // boot broadcast.
        new BootCompletedIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The first notification is the one kept from before notifications were enabled.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Boot", shadowOf(shown).getContentTitle().toString());
    }
}
