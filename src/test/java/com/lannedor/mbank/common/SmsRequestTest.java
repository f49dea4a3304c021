/*
 * Sends one owner request through SmsRequestManager before and after granting SEND_SMS, counting
 * permission denials through the listener. It then reads the last data message from the shadow
 * SmsManager, checks its port, and decrypts it with the key stored in setUp to compare the
 * command. Sugar ORM is opened before each test and closed after it.
 */
package com.lannedor.mbank.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SmsManager;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.util.AES;
import com.lannedor.mbank.util.AppPref;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

/**
 * Without SEND_SMS nothing is sent; with it the owner request leaves as a data SMS to the
 * bank, encrypted under the symmetric key and prefixed with its sequence number.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsRequestTest {

    /**
     * Sixteen bytes, giving a 128-bit AES key; setUp stores it as the app key and the check below
     * decrypts with it, so both sides must use this one string.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String COMMAND = SmsOperation.OWNER.getValue() + ",6037991234567890,CARD,66660";
    private Application context;
    /**
     * Starts at zero in each test, since JUnit creates a new instance for every test method.
     */
    private int denied;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MBankApplication.appContext = context;
        SugarContext.init(context);
        AppPref.setSymmetricKey(KEY);
    }

    @After
    public void tearDown() {
        SugarContext.terminate();
    }

    private final SmsRequestListener listener = new SmsRequestListener() {
        public void onSmsSendComplete(int requestId, int requestCount) { }
        public void onSmsNotSend(int requestId, int requestCount) { }
        public void onSmsPermissionNotGranted(int requestId) { denied++; }
        public void onSmsSizeOverload(int requestId) { }
        public void onSmsEncryptionFailed(int errorCode) { }
        public void onSmsOperationNotSupported(int errorCode, String message) { }
    };

    private final SmsRequest ownerRequest = new SmsRequest() {
        public String getSmsRequest() { return COMMAND; }
        public void savePendingTransactionIntoDatabase(String requestId, long createDate) { }
    };

    @Test
    public void ownerRequestLeavesAsAnEncryptedDataSms() {
        SmsRequestManager.getInstance().sendRequestSms(ownerRequest, 11, listener);
        // Exactly one denial: the send made without the permission must report it once.
        assertEquals(1, denied);

        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS);
        SmsRequestManager.getInstance().sendRequestSms(ownerRequest, 11, listener);

        ShadowSmsManager.DataMessageParams sms = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        assertNotNull(sms);
        // Compared with the manager's own constant, so a change of port there keeps this check in
        // step.
        assertEquals(SmsRequestManager.SMS_PORT, sms.getDestinationPort());
        String text = AES.crypto(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new String(sms.getData(), StandardCharsets.UTF_8), true);
        // Everything up to the first comma is the sequence number, so for a plain text such as 3
        // followed by a comma and COMMAND, the rest is compared with COMMAND.
        assertEquals(COMMAND, text.substring(text.indexOf(',') + 1));
    }
}
