/*
 * Shows the app's own notifications: calendar event reminders, the categories of the bank's push
 * (event, navigation, messaging, graphical, new version, transaction) and schedules the event
 * reminders of the day. Each notification opens the app on the page it is about, through the
 * launch modes MainActivity reads.
 */
package com.lannedor.mbank.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.notification.lib.MessagingService.NotificationModel;
import com.lannedor.mbank.util.transaction.TransactionUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Singleton that turns app events and bank pushes into system notifications. Each fire method
 * picks a title, text and tap intent, then goes through builder() and post(). Android replaces a
 * shown notification when the same id is posted again, and fireTransactionNotification relies on
 * this to refresh its notification once owner names arrive.
 */
public class NotificationManager {

    /**
     * Told when an owner name that a notification shows has been looked up.
     */
    public interface IOwnerResponse {
        /**
         * In fireTransactionNotification the implementation re-shows the transaction under the
         * same notification id, so the subtext picks up whichever owner name has been found by
         * then.
         */
        void updateSubTitle();
    }

    /**
     * Created lazily in getInstance under the class lock, so every caller shares one manager.
     */
    private static NotificationManager instance;


    private NotificationManager() {
    }

    /**
     * Read on each call, so the manager keeps no context of its own; MBankApplication.appContext
     * must be set before any method here runs.
     */
    private static Context context() {
        return MBankApplication.appContext;
    }

    public static synchronized NotificationManager getInstance() {
        if (instance == null)
            instance = new NotificationManager();
        return instance;
    }

    /**
     * Reminder of a stored calendar event; opens the event in MainActivity. An event that no
     * longer exists shows nothing.
     */
    public void fireEventNotification(long eventId) {
        Event event = AppDataSource.getInstance().getEvent(eventId);
        if (event == null)
            return;
        // The event id, cast to int, is also the notification id, so a later reminder of the same
        // event replaces the earlier one.
        Intent intent = mainIntent(MainActivity.NOTIFICATION_LAUNCH_MODE_EVENT);
        intent.putExtra(MainActivity.EXTRA_ID, eventId);
        show((int) eventId, event.getTitle(), event.getTargetName(), null, activity(intent), false);
    }

    /**
     * The subtitle summary becomes the expanded big text only when it is non-empty (see show).
     */
    public void fireEventNotification(NotificationModel model, int notificationId) {
        show(notificationId, model.getTitle(), model.getBody(), model.getSubtitleSummary(), activity(navigationIntent(model)), isSound(model));
    }

    public void fireNavigationNotification(NotificationModel model, int notificationId) {
        show(notificationId, model.getTitle(), model.getBody(), model.getSubtitleSummary(), activity(navigationIntent(model)), isSound(model));
    }

    public void fireMessagingNotification(NotificationModel model, int notificationId) {
        // The collapsed line prefers the subtitle and the expanded text is always the body. For
        // example, with an empty subtitle and the body "Hi", both the line and the big text read
        // "Hi".
        String text = TextUtils.isEmpty(model.getSubtitle()) ? model.getBody() : model.getSubtitle();
        show(notificationId, model.getTitle(), text, model.getBody(), activity(navigationIntent(model)), isSound(model));
    }

    /**
     * The banner is downloaded off the calling thread; without it the notification is shown as
     * text.
     */
    public void fireGraphicalNotification(NotificationModel model, int notificationId) {
        // Picasso's get() blocks until the image is loaded, so the download and the posting both
        // happen on this new thread. A failed load is only logged, and the notification goes out
        // without a picture.
        new Thread(() -> {
            Bitmap banner = null;
            if (!TextUtils.isEmpty(model.getBannerUrl())) {
                try {
                    banner = Picasso.with(context()).load(model.getBannerUrl()).get();
                } catch (Exception e) {
                    AppLog.logE("NotificationManager", String.valueOf(e));
                }
            }
            NotificationCompat.Builder builder = builder(model.getTitle(), model.getBody(), activity(navigationIntent(model)), isSound(model));
            if (banner != null)
                builder.setLargeIcon(banner).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(banner));
            post(notificationId, builder);
        }).start();
    }

    /**
     * Opens the app's store page.
     */
    public void fireNewVersionNotification() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context().getPackageName()));
        // Fixed id 0, so a newer version notice replaces an older one.
        show(0, context().getString(R.string.app_name), context().getString(R.string.res_new), null, activity(intent), false);
    }

    /**
     * Stores the pushed transaction as an unread history row and shows it; tapping opens its
     * receipt through the splash screen, and the action marks it as read. Source and target owner
     * names are looked up afterwards and the notification is shown again with them.
     */
    public void fireTransactionNotification(NotificationModel model) {
        // Without a server id, the current time in milliseconds is cast to int. The value wraps
        // and may be negative, but it is still usable as an id.
        int notificationId = model.getAdaNotifId() != null ? model.getAdaNotifId().intValue() : (int) System.currentTimeMillis();
        // The row is stored before it is shown, because showTransaction reads the row's id into
        // the tap intent.
        TransactionHistory history = saveTransaction(model, notificationId);
        showTransaction(history, model, notificationId);
        // Uses the same notification id, so each callback replaces the shown notification instead
        // of adding a second one.
        IOwnerResponse ownerResponse = () -> showTransaction(history, model, notificationId);
        // Both lookups share one listener, so the notification can be re-posted once for each
        // lookup that calls back.
        TransactionUtil.getSourceName(history, ownerResponse, true);
        TransactionUtil.getTargetName(history, ownerResponse, true);
    }

    private TransactionHistory saveTransaction(NotificationModel model, int notificationId) {
        // A missing amount counts as 0 and is stored as a deposit. The sign picks the builder:
        // zero or more is a deposit with a target number, and a negative amount is a withdrawal
        // without a target (for example, -5000).
        long amount = model.getAmount() != null ? model.getAmount() : 0L;
        TransactionHistory.TransactionBuilder builder;
        if (amount >= 0) {
            TransactionHistory.DepositTransactionBuilder deposit = new TransactionHistory.DepositTransactionBuilder();
            deposit.target(model.getTargetNum());
            builder = deposit;
        } else {
            builder = new TransactionHistory.WithdrawTransactionBuilder();
        }
        builder.amount(amount);
        builder.balance(model.getBalance());
        // A push without a date is stamped with the time it is received.
        builder.date(model.getDate() != null ? model.getDate() : System.currentTimeMillis());
        builder.source(model.getSourceNum());
        builder.sourceType(model.getSourceType());
        builder.trackId(model.getRefNum());
        builder.title(model.getTitle());
        builder.transactionDescription(model.getDocumentDescription());
        builder.note("");
        builder.status(TransactionStatus.DONE);
        builder.notificationId(notificationId);
        builder.unread(true);
        TransactionHistory history = builder.build();
        history.save();
        return history;
    }

    private void showTransaction(TransactionHistory history, NotificationModel model, int notificationId) {
        // Opens through SplashActivity rather than MainActivity. The intent carries the launch
        // mode, the row id and the whole row as JSON.
        Intent intent = new Intent(context(), SplashActivity.class);
        intent.putExtra(MainActivity.EXTRA_NOTIFICATION_LAUNCH_MODE, MainActivity.NOTIFICATION_LAUNCH_MODE_TRANSACTION);
        intent.putExtra(MainActivity.EXTRA_ID, history.getId().longValue());
        intent.putExtra(MainActivity.EXTRA_TRANSACTION, new Gson().toJson(history));
        // The target name is preferred and the source name is the fallback. When both are empty,
        // no subtext is set.
        String names = TextUtils.isEmpty(history.getTargetName()) ? history.getSourceName() : history.getTargetName();
        NotificationCompat.Builder builder = builder(model.getTitle(), model.getBody(), activity(intent), isSound(model));
        if (!TextUtils.isEmpty(names))
            builder.setSubText(names);
        // The "got it" action identifies the transaction by its notification id, with sequence
        // number 0.
        builder.addAction(0, context().getString(R.string.got_it), markAsRead(MarkAsReadReceiver.ACTION_MARK_TRANSACTION_AS_READ, notificationId, 0));
        post(notificationId, builder);
    }

    /**
     * Arms a reminder alarm for every event whose notification time is still ahead; the alarm
     * reaches NotificationReceiver with the event id.
     */
    public void scheduleBootNotifications() {
        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Without an alarm service nothing is scheduled, and the method returns silently.
        if (alarmManager == null)
            return;
        long now = System.currentTimeMillis();
        List<Event> events = AppDataSource.getInstance().getAllEvents();
        for (Event event : events) {
            // Events whose reminder time is now or already past are skipped.
            if (event.getNotificationDate() <= now)
                continue;
            Intent intent = new Intent(context(), NotificationReceiver.class);
            intent.putExtra(NotificationReceiver.NOTIFICATION_ID, event.getId().longValue());
            // Using the event id as request code gives each event its own pending intent. Arming
            // the same event again replaces its earlier alarm instead of adding one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context(), event.getId().intValue(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, event.getNotificationDate(), pendingIntent);
        }
    }

    /**
     * A pending intent that marks a message (by sequence number) or a transaction (by
     * notification id) as read.
     */
    public PendingIntent markAsRead(String action, int notificationId, int sequenceNumber) {
        Intent intent = new Intent(context(), MarkAsReadReceiver.class);
        intent.setAction(action);
        intent.putExtra(MarkAsReadReceiver.EXTRA_NOTIFY_ID, notificationId);
        // The receiver reads this key as a literal; no constant is shared with it.
        intent.putExtra("SEQUENCE_NUMBER", sequenceNumber);
        // The request code is the notification id, so separate notifications keep separate
        // actions. Reusing an id updates that action's extras.
        return PendingIntent.getBroadcast(context(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent mainIntent(int launchMode) {
        Intent intent = new Intent(context(), MainActivity.class);
        // NEW_TASK is needed because the application context starts the activity. CLEAR_TOP reuses
        // a running MainActivity and drops the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainActivity.EXTRA_NOTIFICATION_LAUNCH_MODE, launchMode);
        return intent;
    }

    /**
     * A model with a page id opens that page; one with a url opens the url; any other opens the
     * app.
     */
    private Intent navigationIntent(NotificationModel model) {
        // The fragment id must be positive; a null or zero id falls through to the url check.
        if (model.getFragmentId() != null && model.getFragmentId() > 0) {
            Intent intent = mainIntent(MainActivity.NOTIFICATION_LAUNCH_MODE_NAVIGATION);
            intent.putExtra(MainActivity.EXTRA_ID, model.getFragmentId().longValue());
            if (model.getAdaNotifId() != null)
                intent.putExtra("MsgId", model.getAdaNotifId().longValue());
            return intent;
        }
        if (!TextUtils.isEmpty(model.getUrl()))
            return new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));
        // Neither page nor url: the app opens at its splash screen.
        Intent intent = new Intent(context(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private boolean isSound(NotificationModel model) {
        // A missing flag counts as silent.
        return model.getSoundEnable() != null && model.getSoundEnable();
    }

    public PendingIntent activity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The current time as request code keeps successive notifications from sharing one pending
        // intent. Otherwise FLAG_UPDATE_CURRENT would overwrite an older notification's extras;
        // calls within the same millisecond still share one.
        return PendingIntent.getActivity(context(), (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void show(int notificationId, String title, String text, String bigText, PendingIntent contentIntent, boolean sound) {
        NotificationCompat.Builder builder = builder(title, text, contentIntent, sound);
        if (!TextUtils.isEmpty(bigText))
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        post(notificationId, builder);
    }

    public NotificationCompat.Builder builder(String title, String text, PendingIntent contentIntent, boolean sound) {
        String channelId = context().getString(R.string.default_notification_channel_id);
        android.app.NotificationManager system = (android.app.NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on first use, on Android 8 and later, where notifications require
        // one. Older versions ignore the channel id.
        if (system != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && system.getNotificationChannel(channelId) == null) {
            system.createNotificationChannel(new NotificationChannel(channelId, context().getString(R.string.app_name),
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context(), channelId)
                .setSmallIcon(iconResId())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Sound, vibration and lights are enabled together only when the push asks for sound.
        // Otherwise the notification uses none of the defaults.
        if (sound)
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        return builder;
    }

    public void post(int notificationId, NotificationCompat.Builder builder) {
        android.app.NotificationManager system = (android.app.NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // When the notification service is missing, the notification is dropped without error.
        if (system != null)
            system.notify(notificationId, builder.build());
    }

    private int iconResId() {
        // The icon comes from the first entry of the notification array. If that entry is not a
        // resource, the default icon is used. The array must be recycled after reading.
        TypedArray array = context().getResources().obtainTypedArray(R.array.notification);
        int resId = array.getResourceId(0, R.drawable.ic_notification);
        array.recycle();
        return resId;
    }
}
