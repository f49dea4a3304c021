/*
 * RemoteMessage objects go straight into the FCM service's onMessageReceived. The outcome is read
 * from the NotificationManager and AlarmManager shadows. One test checks which of two messages
 * becomes a notification and on which channel. The other checks that a future scheduledTime first
 * becomes an alarm and that the notification shows only once the alarm's PendingIntent is sent.
 */
package ir.dorravo.notification.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import ir.dorravo.SdkHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A push message reaching the SDK's FCM service (D2): its own courier's message shows as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aMetrixMessageShowsAsANotificationAndABankMessageIsLeftToTheApp() throws Exception {
        SdkHost.start();
        MetrixFirebaseMessagingService service = new MetrixFirebaseMessagingService();
        // This message has no courier field and uses notificationId instead of messageId.
        service.onMessageReceived(new RemoteMessage.Builder("bank").setMessageId("m-1")
                .addData("type", "1").addData("notificationId", "7").addData("title", "Bank").build());
        // This one carries the courier field and a messageId, which is what the SDK shows.
        service.onMessageReceived(new RemoteMessage.Builder("sdk").setMessageId("m-2")
                .addData("courier", "Metrix").addData("type", "1").addData("messageId", "n-2")
                .addData("title", "Paid").addData("text", "Your bill is paid").build());
        // Idling lets posted work run before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only one notification is expected, so the courierless message was not shown.
        assertEquals(1, shown.size());
        assertEquals("Paid", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Your bill is paid", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals("__metrix_notif_channel_id", shown.get(0).getChannelId());
    }

    @Test
    public void aMessageWithALaterShowTimeIsShownThen() throws Exception {
        SdkHost.start();
        // The show time is set 1500 ms ahead, in epoch milliseconds.
        long showAt = System.currentTimeMillis() + 1500;
        new MetrixFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder("sdk").setMessageId("m-3")
                .addData("courier", "Metrix").addData("type", "1").addData("messageId", "n-3")
                .addData("title", "Later").addData("scheduledTime", String.valueOf(showAt)).build());
        shadowOf(Looper.getMainLooper()).idle();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing may be shown before the scheduled time.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm's trigger time must equal scheduledTime exactly.
        assertEquals(showAt, alarm.triggerAtTime);
        // Robolectric records alarms without firing them, so the test waits until showAt has
        // passed and then sends the PendingIntent itself. Math.max keeps the sleep from going
        // negative.
        Thread.sleep(Math.max(0, showAt - System.currentTimeMillis()));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Later", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
