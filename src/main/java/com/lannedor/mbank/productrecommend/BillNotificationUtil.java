/*
 * Offers to pay a bill that arrived by SMS: a notification whose deep link opens the bill page
 * with the bill and payment ids filled in, and a reminder a few days later while the bill is
 * unpaid. Opening the link (trackClick) drops the pending reminder of that bill.
 */
package com.lannedor.mbank.productrecommend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.network.response.BillSmsCheckResponse;
import com.lannedor.mbank.notification.NotificationManager;
import com.lannedor.mbank.workmanager.BillPaymentReminderWorker;

import java.util.concurrent.TimeUnit;

public class BillNotificationUtil {

    /**
     * Days between the bill SMS and the reminder.
     */
    public static final int REMINDER_DELAY_DAYS = 3;
    private static final String REMINDER_TAG = "bill_reminder_";

    private BillNotificationUtil() {
    }

    /**
     * The deep link of a bill: mbank://open/bill?billId=..&paymentId=..&amount=..&id=..&notifId=..
     */
    public static Uri billUri(Context context, BillSmsCheckResponse bill) {
        Uri.Builder builder = Uri.parse("mbank://open" + context.getString(R.string.path_bill)).buildUpon()
                .appendQueryParameter("billId", bill.getBillId())
                .appendQueryParameter("paymentId", bill.getPaymentId());
        if (bill.getAmount() != null)
            builder.appendQueryParameter("amount", bill.getAmount());
        if (bill.getId() != null)
            builder.appendQueryParameter("id", String.valueOf(bill.getId()));
        builder.appendQueryParameter(SplashActivity.PARAM_NOTIFICATION_ID, String.valueOf(notificationId(bill)));
        return builder.build();
    }

    /**
     * Shows the offer to pay the bill.
     *
     * @param message the SMS text to show in full, or null for a reminder
     */
    public static void showRecommendation(Context context, BillSmsCheckResponse bill, String message) {
        if (TextUtils.isEmpty(bill.getBillId()) || TextUtils.isEmpty(bill.getPaymentId()))
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW, billUri(context, bill), context, SplashActivity.class);
        NotificationManager manager = NotificationManager.getInstance();
        String text = context.getString(R.string.bill_id_) + " " + bill.getBillId();
        manager.show(notificationId(bill), context.getString(R.string.external_bill_payment), text, message, manager.activity(intent), false);
    }

    /**
     * Arms the reminder of the bill; a later SMS of the same bill replaces it.
     */
    public static void scheduleReminder(Context context, BillSmsCheckResponse bill) {
        Data input = new Data.Builder().putString(BillPaymentReminderWorker.KEY_URI, billUri(context, bill).toString()).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BillPaymentReminderWorker.class)
                .setInputData(input)
                .setInitialDelay(REMINDER_DELAY_DAYS, TimeUnit.DAYS)
                .addTag(REMINDER_TAG + bill.getBillId())
                .build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag(REMINDER_TAG + bill.getBillId());
        workManager.enqueue(request);
    }

    /**
     * The user opened the bill from the offer, so its reminder is no longer needed.
     */
    public static void trackClick(Uri data) {
        String billId = data.getQueryParameter("billId");
        if (TextUtils.isEmpty(billId))
            return;
        WorkManager.getInstance(com.lannedor.mbank.MBankApplication.appContext).cancelAllWorkByTag(REMINDER_TAG + billId);
    }

    private static int notificationId(BillSmsCheckResponse bill) {
        return (bill.getBillId() + bill.getPaymentId()).hashCode();
    }
}
