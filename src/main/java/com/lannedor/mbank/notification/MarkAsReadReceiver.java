/*
 * Marks stored records as read when a broadcast arrives, then removes the shown notification. The
 * message action sets status to false on every Notification row with the intent's sequence number.
 * The transaction action clears the unread flag on every TransactionHistory row with the intent's
 * NotifyId. After either action, and after any other action, it cancels the notification whose id
 * is NotifyId.
 */
package com.lannedor.mbank.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.orm.SugarRecord;

import java.util.List;

public class MarkAsReadReceiver extends BroadcastReceiver {
    public static final String ACTION_MARK_MESSAGE_AS_READ = "action.MARK_MESSAGE_AS_READ";
    public static final String ACTION_MARK_TRANSACTION_AS_READ = "action.MARK_TRANSACTION_AS_READ";
    public static final String EXTRA_NOTIFY_ID = "NotifyId";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras default to 0 when absent, so a missing value queries for rows with 0 and
        // cancels notification 0.
        int mSequenceNumber = intent.getIntExtra("SEQUENCE_NUMBER", 0);
        int mNotifId = intent.getIntExtra(EXTRA_NOTIFY_ID, 0);
        try {
            if (ACTION_MARK_MESSAGE_AS_READ.equals(intent.getAction())) {
                List<Notification> notifications = SugarRecord.find(Notification.class, "SEQUENCE_NUMBER = ?", String.valueOf(mSequenceNumber));
                if (notifications != null) {
                    for (Notification notification : notifications) {
                        notification.setStatus(false);
                        notification.save();
                    }
                }
            } else if (ACTION_MARK_TRANSACTION_AS_READ.equals(intent.getAction())) {
                List<TransactionHistory> tHistorys = SugarRecord.find(TransactionHistory.class, "NOTIFICATION_ID=?", String.valueOf(mNotifId));
                if (tHistorys != null)
                    for (TransactionHistory th : tHistorys) {
                        th.setUnread(false).save();
                    }
            }
            final android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(mNotifId);
        } catch (Exception ignored) {
        }
    }
}
