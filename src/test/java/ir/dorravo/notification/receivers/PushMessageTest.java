package ir.dorravo.notification.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import common.ComponentHolder;

import components.NotificationComponent;
import components.NotificationComponentImpl;

import ir.dorravo.internal.MetrixGlobals;

import java.util.List;
import java.util.stream.Collectors;

import ka.CoreComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A push message reaching the SDK's FCM service: the SDK takes its own couriers' messages only. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static List<String> parcels() {
        return ShadowLog.getLogsForTag("Metrix").stream().map(item -> item.msg)
                .filter(msg -> msg.contains("FCM Parcel Received")).collect(Collectors.toList());
    }

    @Test
    public void aMetrixMessageIsDecodedIntoAParcelAndABankMessageIsLeftToTheApp() {
        ir.dorravo.di.Context_Provider.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        // what the notification component's start-up leaves (its initializer is not in the build yet)
        ComponentHolder.INSTANCE.setCoreComponent(new CoreComponent() { });
        MetrixGlobals.registerComponent("Notification", NotificationComponent.class, new NotificationComponentImpl());
        try {
            MetrixFirebaseMessagingService service = new MetrixFirebaseMessagingService();
            service.onMessageReceived(new RemoteMessage.Builder("bank").setMessageId("m-1")
                    .addData("type", "1").addData("notificationId", "7").build());
            service.onMessageReceived(new RemoteMessage.Builder("sdk").setMessageId("m-2")
                    .addData("courier", "Metrix").addData("type", "1").addData("messageId", "n-2").addData("title", "Paid").build());
            shadowOf(Looper.getMainLooper()).idle();

            List<String> parcels = parcels();
            assertEquals(1, parcels.size());
            String parcel = parcels.get(0);
            assertTrue(parcel, parcel.contains("\"track_id\":\"FCMID_m-2\""));
            assertTrue(parcel, parcel.contains("\"t1\":{"));
            assertTrue(parcel, parcel.contains("\"title\":\"Paid\""));
            assertTrue(ShadowLog.getLogsForTag("Metrix").stream().noneMatch(item -> item.msg.contains("Could not parse")));
        } finally {
            MetrixGlobals.componentsByClass.remove(NotificationComponent.class);
            MetrixGlobals.componentsByName.remove("Notification");
        }
    }
}
