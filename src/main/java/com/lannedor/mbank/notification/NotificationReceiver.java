/*
 * Refreshes calendar data at once on each broadcast, then fires the event notification for the
 * notification_id extra (0 if absent) through a Handler on the receiving thread.
 */
package com.lannedor.mbank.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.network.UpdateCalendar;

public class NotificationReceiver extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification_id";


    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logD("notification called", "onReceive");
        long notificationId = intent.getLongExtra(NOTIFICATION_ID, 0);
        UpdateCalendar.getInstance().refreshData(false);
        // The delay is 2 * 60 * 1000 = 120000 ms, and the lambda keeps the id read above.
        new Handler().postDelayed(() -> {
            AppLog.logD("notification called", "run fireEventNotification NotificationReceiver");
            NotificationManager.getInstance().fireEventNotification(notificationId);
        }, 2 * 60 * 1000);
    }

}
