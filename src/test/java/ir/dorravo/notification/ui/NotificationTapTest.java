/*
 * A notification with a webview action is posted through the FCM service. Its contentIntent and
 * deleteIntent are then replayed into TrampolineActivity to stand for a tap and a swipe-away. The
 * test checks the started web-view intent. It then polls the local server until both reports for
 * n-3 have arrived.
 */
package ir.dorravo.notification.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.lannedor.standin.BankServer;

import ir.dorravo.SdkHost;
import ir.dorravo.notification.receivers.MetrixFirebaseMessagingService;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a notification runs its action, and the tap and a dismissal reach the SDK server (D7). */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    private BankServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTapRunsTheActionAndTheClickAndTheDismissalAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is up before the SDK starts, so the reports have somewhere to go.
        server = BankServer.start(app.getString(com.lannedor.mbank.R.string.base_server_url));
        SdkHost.start();
        new MetrixFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder("sdk").setMessageId("m-3")
                .addData("courier", "Metrix").addData("type", "1").addData("messageId", "n-3").addData("title", "Offer")
                .addData("action", "{\"type\":\"webview\",\"url\":\"https://example.org/offer\"}").build());
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);

        // Replaying the content intent is the tap, and the web-view intent it starts is read from
        // the application's shadow.
        Robolectric.buildActivity(TrampolineActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).create();
        assertEquals("https://example.org/offer", shadowOf(app).getNextStartedActivity().getStringExtra("webview_url"));
        // Replaying the delete intent stands for the dismissal.
        Robolectric.buildActivity(TrampolineActivity.class, shadowOf(shown.deleteIntent).getSavedIntent()).create();
        Set<String> reported = new HashSet<>();
        // Polls up to 500 times, 10 ms apart, and stops once two distinct action names are
        // collected. The notification's own Published event is left out.
        for (int i = 0; i < 500 && reported.size() < 2; i++) {
            for (JsonObject e : server.sdkEvents())
                if ("n-3".equals(e.get("trackId").getAsString()) && !"Published".equals(e.get("action").getAsString()))
                    reported.add(e.get("action").getAsString());
            Thread.sleep(10);
        }
        assertEquals(Set.of("NotifClick", "NotifDismiss"), reported);
    }
}
