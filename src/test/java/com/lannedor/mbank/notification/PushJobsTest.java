/*
 * Drives three push jobs directly on a plain Robolectric Application, with a Sugar ORM database
 * opened per test: MessagingService.onNewToken, AdaNotificationWorker.doWork on a hand-built
 * encrypted payload, and MarkAsReadReceiver.onReceive on a saved Notification row. Results are
 * read back from SharedData, the shadow NotificationManager and the database.
 */
package com.lannedor.mbank.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.PushKey;
import com.lannedor.mbank.enums.NotificationType;
import com.lannedor.mbank.notification.lib.MessagingService;
import com.lannedor.mbank.notification.lib.model.SharedData;
import com.lannedor.mbank.notification.worker.AdaNotificationWorker;
import com.lannedor.mbank.util.AES;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.UUID;

import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push jobs: a new token is kept, an encrypted push is decrypted with the stored key
 * and shown, and a message is marked as read from its notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The test runs a plain Application rather than the app's own, so the static appContext is
        // filled in by hand for code that reads it.
        MBankApplication.appContext = context;
        SugarContext.init(context);
    }

    @After
    public void tearDown() {
        // Closes the database opened in setUp, so each test starts from a fresh SugarContext.
        SugarContext.terminate();
    }

    @Test
    public void newTokenIsStoredAsUnregistered() {
        // Marked registered first, so the assertion below shows onNewToken clearing the flag
        // rather than finding it already false.
        SharedData.setUserRegistered(context, true);
        boolean[] told = {false};
        MessagingService.setFcmTokenRefreshedListener(() -> told[0] = true);
        Robolectric.setupService(MessagingService.class).onNewToken("token-1");
        assertEquals("token-1", SharedData.getFcmToken(context));
        assertFalse(SharedData.isUserRegistered(context));
        assertTrue(told[0]);
    }

    @Test
    public void encryptedPushIsDecryptedWithStoredKeyAndShown() {
        String key = "0123456789abcdef";
        // Stored under encryption version 3, the same number the outer payload carries in
        // encryptionVersion.
        new PushKey(key, 3).save();
        String inner = "{\"category\":" + NotificationType.NEW_VERSION.getValue() + ",\"send_ack\":false}";
        // The 16-character key gives a 16-byte AES key; false selects encryption in AES.crypto.
        String encrypted = AES.crypto(new SecretKeySpec(key.getBytes(), "AES"), inner, false);
        String outer = "{\"encryptionVersion\":3,\"encryptedExtraData\":\"" + encrypted + "\"}";
        Data input = new Data.Builder().putInt("notificationId", 7).putString("extraData", outer).build();
        // Parameters are built by hand so doWork can be called without WorkManager; the run
        // attempt count is 1 and the background executor runs tasks on the calling thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);

        new AdaNotificationWorker(context, params).doWork();

        ShadowNotificationManager shadow = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, shadow.size());
    }

    @Test
    public void markAsReadClearsTheMessageStatus() {
        Notification.newBuilder().sequenceNumber(5).status(true).build().save();
        Intent intent = new Intent(MarkAsReadReceiver.ACTION_MARK_MESSAGE_AS_READ);
        intent.putExtra("SEQUENCE_NUMBER", 5);
        new MarkAsReadReceiver().onReceive(context, intent);
        // The lookup uses the Sugar column name, and the row saved with status true must now read
        // false.
        assertFalse(SugarRecord.find(Notification.class, "SEQUENCE_NUMBER = ?", "5").get(0).getStatus());
    }
}
