/*
 * Runs the push-key refresh and an encrypted push end to end against a BankServer at the app's
 * base server URL, starting from a device set up with a registered user. The key that the weekly
 * receiver fetches is read back from the PushKey table and then used to encrypt the push handed to
 * MessagingService.
 */
package com.lannedor.mbank.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.PushKey;
import com.lannedor.mbank.enums.NotificationType;
import com.lannedor.mbank.notification.lib.MessagingService;
import com.lannedor.mbank.util.AES;
import com.lannedor.standin.BankServer;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

/**
 * The weekly push-key refresh and a push that the bank acknowledges, on the device of
 * a registered user, from Android's entries (the weekly receiver, the FCM service).
 */
@RunWith(RobolectricTestRunner.class)
public class PushKeyAckJobTest {

    @Test
    public void refreshedKeyDecryptsAPushTheBankAcknowledges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server listens at base_server_url, so the app's own requests reach it without any
        // URL change.
        BankServer server = BankServer.start(app.getString(R.string.base_server_url));
        try {
            AppStart.device(app);
            AppStart.registeredUser(app, server);
            new WeeklyCheckingReceiver().onReceive(app, new Intent(Intent.ACTION_VIEW));
            // The key arrives asynchronously, so the test polls until a PushKey row exists.
            AppStart.waitFor(() -> SugarRecord.count(PushKey.class) > 0);
            PushKey key = SugarRecord.first(PushKey.class);
            assertEquals("PushKeyOfSara001", key.getEncryptionKey());

            String inner = "{\"category\":" + NotificationType.NEW_VERSION.getValue() + "}";
            String encrypted = AES.crypto(new SecretKeySpec(key.getEncryptionKey().getBytes(), "AES"), inner, false);
            // The version and the key both come from the stored row, so only the key the refresh
            // saved can read this push.
            String extraData = "{\"encryptionVersion\":" + key.getEncryptionVersion() + ",\"encryptedExtraData\":\"" + encrypted + "\"}";
            RemoteMessage push = new RemoteMessage.Builder("bank@fcm.googleapis.com").setData(Map.of("type", "2",
                    "action", "com.lannedor.mbank.NOTIFICATION", "notificationId", "7", "extraData", extraData)).build();
            Robolectric.setupService(MessagingService.class).onMessageReceived(push);
            android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Polled as well, since the notification may be posted after onMessageReceived
            // returns.
            AppStart.waitFor(() -> shadowOf(manager).size() > 0);
            assertEquals(1, shadowOf(manager).size());
        } finally {
            // Stopped in finally, so a failed assertion still shuts the server down.
            server.stop();
        }
    }
}
