/*
 * Takes the bank's data SMS replies to requests sent by SmsRequestManager. A reply is decrypted
 * with the symmetric key and reads "<sequence number>,<1 ok | 0 failed>,<text>". The matching
 * Notification row gets the reply, the visible page is told through the action.sms broadcast
 * (with the owner name for an owner request), and a notification shows the reply.
 */
package com.lannedor.mbank.common;

import android.content.Context;
import android.content.Intent;

import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.SmsBroadcastReceiver;
import com.lannedor.mbank.notification.MarkAsReadReceiver;
import com.lannedor.mbank.notification.NotificationManager;
import com.lannedor.mbank.util.AES;
import com.orm.SugarRecord;

import java.util.List;

import javax.crypto.spec.SecretKeySpec;

public class SmsResponseManager {

    private static SmsResponseManager instance;

    private SmsResponseManager() {
    }

    public static synchronized SmsResponseManager getInstance() {
        if (instance == null)
            instance = new SmsResponseManager();
        return instance;
    }

    /**
     * A reply that can't be decrypted, has no known sequence number or is malformed is dropped.
     */
    public void onNewSmsReceive(Context context, String message) {
        SecretKeySpec key = SmsRequestManager.key();
        if (key == null)
            return;
        String text;
        try {
            text = AES.crypto(key, message.trim(), true);
        } catch (Exception e) {
            return;
        }
        if (text == null)
            return;
        String separator = String.valueOf(BaseRequest.smsSeparator);
        String[] parts = text.split(separator, 3);
        if (parts.length < 3)
            return;
        int sequenceNumber;
        try {
            sequenceNumber = Integer.parseInt(parts[0].trim());
        } catch (NumberFormatException e) {
            return;
        }
        List<Notification> requests = SugarRecord.find(Notification.class, "SEQUENCE_NUMBER = ?", String.valueOf(sequenceNumber));
        if (requests == null || requests.isEmpty())
            return;
        Notification notification = requests.get(0);
        boolean success = "1".equals(parts[1].trim());
        String body = parts[2];
        notification.setSuccess(success);
        notification.setResponseBody(body);
        notification.setReceiveTime(System.currentTimeMillis());
        notification.setStatus(true);
        notification.save();

        Intent intent = new Intent(SmsBroadcastReceiver.ACTION_SMS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("new_sms_notification", true);
        intent.putExtra(BaseActivity.NOTIFICATION_ID, notification.getId().longValue());
        if (success && notification.getSmsOperation() == SmsOperation.OWNER)
            intent.putExtra(BaseActivity.OWNER_NAME, body);
        context.sendBroadcast(intent);

        NotificationManager manager = NotificationManager.getInstance();
        int notificationId = notification.getId().intValue();
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra(MainActivity.EXTRA_NOTIFICATION_LAUNCH_MODE, MainActivity.NOTIFICATION_LAUNCH_MODE_SMS);
        open.putExtra(MainActivity.EXTRA_ID, notification.getId().longValue());
        manager.post(notificationId, manager.builder(context.getString(com.lannedor.mbank.R.string.app_name), body, manager.activity(open), false)
                .addAction(0, context.getString(com.lannedor.mbank.R.string.got_it),
                        manager.markAsRead(MarkAsReadReceiver.ACTION_MARK_MESSAGE_AS_READ, notificationId, sequenceNumber)));
    }
}
