/*
 * Keeps a periodic connectivity check alive: check reloads settings, marks the status INTERNET
 * when a connection is found, and schedules the next run about 30 seconds later. On Lollipop and
 * above the next run is a JobScheduler job handled by NetworkCheckService; below that an alarm
 * broadcasts back to this receiver, whose onReceive calls check again, so each run schedules the
 * one after it.
 */
package com.lannedor.mbank.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.util.NetworkUtil;

public class NetworkCheckReceiver extends BroadcastReceiver {

    private static final int INTERVAL = 30000; // milliseconds
    /**
     * Used only as the PendingIntent request code, so every call targets the same alarm.
     */
    private static final int REQ_CODE = 60 * 60 * 1000;

    public static void check(final Context context) {
        SettingManager.getInstance().loadSettings();
        // Only INTERNET is ever set here; when no connection is found the status stays as loaded.
        if (NetworkUtil.isInternetConnected())
            SettingManager.getInstance().setConnectionStatus(ConnectionStatus.INTERNET);
        setScheduler(context);
    }

    public static void setScheduler(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // A fixed job id means each schedule call replaces the pending job instead of
                // adding one; NETWORK_TYPE_ANY also holds the job until some network is up.
                JobInfo job = new JobInfo.Builder(666, new ComponentName(context, NetworkCheckService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(INTERVAL)
                        .build();
                // Schedule job
                jobScheduler.schedule(job);
            }
        } else {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // multiple alarms with same pending intent will change due time but not create multiple instance
            if (mgr != null) {
                Intent intent = new Intent(context, NetworkCheckReceiver.class);
                intent.setAction(Intent.ACTION_VIEW);
                PendingIntent pi;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pi = PendingIntent.getBroadcast(context, REQ_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pi = PendingIntent.getBroadcast(context, REQ_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                // Cancelling and then setting with RTC_WAKEUP leaves a single alarm that can wake
                // the device when due.
                mgr.cancel(pi);
                mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL, pi);
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        check(context);
    }
}
