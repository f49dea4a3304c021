/*
 * Drives SmsRequestManager and SmsResponseManager end to end, with Sugar ORM opened for each test
 * and the symmetric key stored in AppPref. The request is sent once without SEND_SMS and once with
 * it. The outgoing data message is decrypted with the same key to recover its sequence number. A
 * reply carrying that sequence is encrypted and fed to the response side, whose broadcast and
 * stored Notification row are then checked.
 */
package com.lannedor.mbank.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.network.SmsBroadcastReceiver;
import com.lannedor.mbank.util.AES;
import com.lannedor.mbank.util.AppPref;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

import android.telephony.SmsManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

/**
 * SMS banking without internet: an owner request goes out as an encrypted data SMS and the
 * bank's reply reaches the waiting page with the owner name. An OTP is read from an SMS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsBankingTest {

    /**
     * Sixteen ASCII bytes, so the AES key built from it is 128 bits; setUp stores the same string
     * as the app key, which is what lets the test decrypt the outgoing message.
     */
    private static final String KEY = "0123456789abcdef";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Set before any manager runs, for code that reads the application context from this
        // static field.
        MBankApplication.appContext = context;
        SugarContext.init(context);
        AppPref.setSymmetricKey(KEY);
    }

    @After
    public void tearDown() {
        SugarContext.terminate();
    }

    /**
     * Counts completed sends; a permission denial sets it to -1, so the first check can tell a
     * denial apart from nothing happening.
     */
    private final int[] sent = {0};
    private final SmsRequestListener listener = new SmsRequestListener() {
        public void onSmsSendComplete(int requestId, int requestCount) { sent[0]++; }
        public void onSmsNotSend(int requestId, int requestCount) { }
        public void onSmsPermissionNotGranted(int requestId) { sent[0] = -1; }
        public void onSmsSizeOverload(int requestId) { }
        public void onSmsEncryptionFailed(int errorCode) { }
        public void onSmsOperationNotSupported(int errorCode, String message) { }
    };

    private final SmsRequest ownerRequest = new SmsRequest() {
        public String getSmsRequest() { return SmsOperation.OWNER.getValue() + ",6037991234567890,CARD,66660"; }
        public void savePendingTransactionIntoDatabase(String requestId, long createDate) { }
    };

    @Test
    public void ownerRequestAndReplyRoundTrip() {
        SmsRequestManager.getInstance().sendRequestSms(ownerRequest, 11, listener);
        assertEquals(-1, sent[0]);

        shadowOf((Application) context).grantPermissions(Manifest.permission.SEND_SMS);
        sent[0] = 0;
        SmsRequestManager.getInstance().sendRequestSms(ownerRequest, 11, listener);
        ShadowSmsManager.DataMessageParams message = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        assertNotNull(message);
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        String command = AES.crypto(key, new String(message.getData(), StandardCharsets.UTF_8), true);
        // The plain text is the sequence number, a comma, then the command, so everything before
        // the first comma is the sequence the reply must echo.
        String sequence = command.split(",")[0];
        assertEquals(SmsOperation.OWNER.getValue() + ",6037991234567890,CARD,66660", command.substring(sequence.length() + 1));

        // The reply is the sequence, a field 1 and the owner name, joined by commas and encrypted
        // under the same key: for sequence 7 it starts 7,1, and the name follows.
        SmsResponseManager.getInstance().onNewSmsReceive(context, AES.crypto(key, sequence + ",1,Ali Rezaei", false));

        List<Intent> broadcasts = shadowOf((Application) context).getBroadcastIntents();
        // Only the last broadcast is read, since the reply's broadcast is sent after the response
        // is handled.
        Intent reply = broadcasts.get(broadcasts.size() - 1);
        assertEquals(SmsBroadcastReceiver.ACTION_SMS, reply.getAction());
        assertEquals("Ali Rezaei", reply.getStringExtra(BaseActivity.OWNER_NAME));
        // A missing id extra gives -1, no row is found, and the next line fails on null.
        Notification row = SugarRecord.findById(Notification.class, reply.getLongExtra(BaseActivity.NOTIFICATION_ID, -1));
        assertEquals("Ali Rezaei", row.getResponseBody());
    }

    @Test
    public void otpIsReadOnlyWhenUnambiguous() {
        assertEquals("482913", SmsBroadcastReceiver.findCode(context, "Your OTP code:\n482913\n"));
        assertEquals("482913", SmsBroadcastReceiver.findCode(context, "رمز پویا: 482913\nبانک"));
        assertNull(SmsBroadcastReceiver.findCode(context, "رمز 1234 و 5678\n"));
    }
}
