/*
 * Feeds a utility-bill SMS to BillPaymentRecommender and runs BillPaymentReminderWorker directly,
 * checking that each posts one notification. For the SMS, the notification's deep link must carry
 * the bill id, payment id and amount read from the text. WorkManager is re-initialized with an
 * inline executor before each test.
 */
package com.lannedor.mbank.productrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.WorkerParameters;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.workmanager.BillPaymentReminderWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.UUID;

/**
 * A utility bill SMS becomes an offer to pay it, and the reminder worker shows the same
 * offer from its deep link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillOfferTest {

    /**
     * The amount is written in Persian digits with a thousands separator, while the bill id and
     * payment id lines use ASCII digits.
     */
    private static final String BILL_SMS = "مشترک گرامی مبلغ قبض برق شما ۱۲۵,۰۰۰ ریال\nشناسه قبض: 1234567890123\nشناسه پرداخت: 12500142\nمهلت پرداخت 1402/06/01";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MBankApplication.appContext = context;
        WorkManagerImpl.setDelegate(null); // the manifest's start-up initializer made one already
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void billSmsBecomesAnOfferWithItsIds() {
        assertTrue(BillPaymentRecommender.isBillPaymentMessage(context, BILL_SMS));
        // A text holding only the bill-id line is rejected, so a bare identifier is not enough to
        // count as a bill message.
        assertFalse(BillPaymentRecommender.isBillPaymentMessage(context, "شناسه قبض: 1234567890123"));

        // The sender name and the 1000 ms timestamp are passed through; the test checks only the
        // notification they produce.
        BillPaymentRecommender.handleBillMessage(context, "Tavanir", BILL_SMS, 1000L);

        assertEquals(1, notifications().size());
        // The content intent's saved Intent carries the deep link as its data URI.
        Uri link = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent().getData();
        assertEquals("1234567890123", link.getQueryParameter("billId"));
        assertEquals("12500142", link.getQueryParameter("paymentId"));
        // The Persian-digit amount 125,000 reaches the link as the plain digits 125000, with the
        // separator dropped.
        assertEquals("125000", link.getQueryParameter("amount"));
    }

    @Test
    public void reminderShowsTheBillOfItsLink() {
        String uri = "mbank://open/bill?billId=1234567890123&paymentId=12500142&amount=125000&id=9";
        Data input = new Data.Builder().putString(BillPaymentReminderWorker.KEY_URI, uri).build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);

        // Called directly with hand-built parameters, so no WorkManager scheduling is involved.
        new BillPaymentReminderWorker(context, params).doWork();

        assertEquals(1, notifications().size());
    }
}
