/*
 * Sends a banking request by data SMS when there is no internet. The request's command text is
 * prefixed with a sequence number, encrypted with the symmetric key agreed with the bank and sent
 * to the bank's SMS number. A Notification row remembers the request, so SmsResponseManager can
 * pair the bank's reply with it. The listener hears the outcome of each step.
 */
package com.lannedor.mbank.common;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.AES;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

public class SmsRequestManager {

    /**
     * Port of the bank's data SMS, for requests and for replies.
     */
    public static final short SMS_PORT = 8901;
    /**
     * Payload bytes one data SMS carries.
     */
    public static final int MAX_SMS_BYTES = 133;
    /**
     * Error code given to onSmsEncryptionFailed when no symmetric key is stored or encryption fails.
     */
    public static final int ERROR_NO_KEY = 1;
    private static final String ACTION_SMS_SENT = "action.SMS_REQUEST_SENT";
    private static final String EXTRA_REQUEST_ID = "request_id";

    private static SmsRequestManager instance;

    /**
     * How many times each request id was sent, for the listener's retry count.
     */
    private final Map<Integer, Integer> requestCounts = new HashMap<>();
    private final Map<Integer, SmsRequestListener> listeners = new HashMap<>();
    /**
     * The context the sent-report receiver is registered with.
     */
    private Context registeredContext;

    private SmsRequestManager() {
    }

    /**
     * Registers the receiver of the radio's sent reports once for the application context.
     */
    private void registerSentReceiver(Context context) {
        if (context == registeredContext)
            return;
        registeredContext = context;
        BroadcastReceiver sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onSent(intent.getIntExtra(EXTRA_REQUEST_ID, -1), getResultCode());
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT), Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT));
    }

    public static synchronized SmsRequestManager getInstance() {
        if (instance == null)
            instance = new SmsRequestManager();
        return instance;
    }

    public void sendRequestSms(SmsRequest smsRequest, int requestId, SmsRequestListener listener) {
        Context context = MBankApplication.appContext;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            listener.onSmsPermissionNotGranted(requestId);
            return;
        }
        String command = smsRequest.getSmsRequest();
        int actionCode = operationCode(command);
        if (SmsOperation.getValue(actionCode) == null) {
            listener.onSmsOperationNotSupported(actionCode, context.getString(R.string.send_request_error));
            return;
        }
        int sequenceNumber = nextSequenceNumber();
        String encrypted = encrypt(sequenceNumber + String.valueOf(BaseRequest.smsSeparator) + command);
        if (encrypted == null) {
            listener.onSmsEncryptionFailed(ERROR_NO_KEY);
            return;
        }
        byte[] data = encrypted.getBytes(StandardCharsets.UTF_8);
        if (data.length > MAX_SMS_BYTES) {
            listener.onSmsSizeOverload(requestId);
            return;
        }
        long sendTime = System.currentTimeMillis();
        Notification.newBuilder()
                .sequenceNumber(sequenceNumber)
                .actionCode(actionCode)
                .title(context.getString(R.string.sending_request))
                .sendTime(sendTime)
                .status(false)
                .build()
                .save();
        smsRequest.savePendingTransactionIntoDatabase(String.valueOf(sequenceNumber), sendTime);

        Integer count = requestCounts.get(requestId);
        count = count == null ? 1 : count + 1;
        requestCounts.put(requestId, count);
        listeners.put(requestId, listener);

        registerSentReceiver(context);
        Intent sent = new Intent(ACTION_SMS_SENT);
        sent.setPackage(context.getPackageName());
        sent.putExtra(EXTRA_REQUEST_ID, requestId);
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, requestId, sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            SmsManager.getDefault().sendDataMessage(bankNumber(), null, SMS_PORT, data, sentIntent, null);
        } catch (Exception e) {
            AppLog.logE("SmsRequestManager", String.valueOf(e));
            onSent(requestId, -1);
        }
    }

    /**
     * Reports the radio's verdict on one sent request; a request that went out resets its count.
     */
    void onSent(int requestId, int resultCode) {
        SmsRequestListener listener = listeners.remove(requestId);
        if (listener == null)
            return;
        Integer count = requestCounts.get(requestId);
        int requestCount = count == null ? 1 : count;
        if (resultCode == android.app.Activity.RESULT_OK) {
            requestCounts.remove(requestId);
            listener.onSmsSendComplete(requestId, requestCount);
        } else {
            listener.onSmsNotSend(requestId, requestCount);
        }
    }

    /**
     * The first configured SMS number of the bank, without the marker character the list keeps in
     * front of each number.
     */
    static String bankNumber() {
        String[] numbers = MBankApplication.appContext.getResources().getStringArray(R.array.sms_provider_numbers);
        return numbers[0].substring(1);
    }

    static SecretKeySpec key() {
        String symmetricKey = AppPref.getSymmetricKey();
        if (TextUtils.isEmpty(symmetricKey))
            return null;
        return new SecretKeySpec(symmetricKey.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static String encrypt(String text) {
        SecretKeySpec key = key();
        if (key == null)
            return null;
        try {
            return AES.crypto(key, text, false);
        } catch (Exception e) {
            return null;
        }
    }

    private static int operationCode(String command) {
        String head = command.split(String.valueOf(BaseRequest.smsSeparator), 2)[0];
        try {
            return Integer.parseInt(head.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static synchronized int nextSequenceNumber() {
        int next = SharedPreferencesUtil.loadInt(SEQUENCE_KEY, 0) + 1;
        SharedPreferencesUtil.saveInt(SEQUENCE_KEY, next);
        return next;
    }

    private static final String SEQUENCE_KEY = "sms_request_sequence";
}
