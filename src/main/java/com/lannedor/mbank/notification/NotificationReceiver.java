/*
 * Refreshes calendar data at once on each broadcast, then fires the event notification for the
 * notification_id extra (0 if absent) from an alarm two minutes later, which comes back here with
 * ACTION_FIRE.
 */
package com.lannedor.mbank.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.network.UpdateCalendar;

public class NotificationReceiver extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification_id";
    public static String ACTION_FIRE = "com.lannedor.mbank.notification.FIRE_EVENT_NOTIFICATION";


    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logD("notification called", "onReceive");
        long notificationId = intent.getLongExtra(NOTIFICATION_ID, 0);
        if (ACTION_FIRE.equals(intent.getAction())) {
            AppLog.logD("notification called", "run fireEventNotification NotificationReceiver");
            NotificationManager.getInstance().fireEventNotification(notificationId);
            return;
        }
        UpdateCalendar.getInstance().refreshData(false);
        // The delay is 2 * 60 * 1000 = 120000 ms, and the alarm's intent keeps the id read above.
        // An alarm, not a handler, since the process may be stopped once this method returns.
        Intent fire = new Intent(context, NotificationReceiver.class).setAction(ACTION_FIRE).putExtra(NOTIFICATION_ID, notificationId);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * 60 * 1000,
                PendingIntent.getBroadcast(context, (int) notificationId, fire, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

}
