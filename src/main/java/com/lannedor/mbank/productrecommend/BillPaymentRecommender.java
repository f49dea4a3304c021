/*
 * Recognises a utility bill SMS (one that names a bill id and a payment id) and offers to pay the
 * bill in the app. The amount is read from the payment id, whose leading digits are the amount in
 * thousands of rials (the national bill standard keeps the last five digits for year, period and
 * check digits).
 */
package com.lannedor.mbank.productrecommend;

import android.content.Context;

import com.lannedor.mbank.network.response.BillSmsCheckResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillPaymentRecommender {

    /**
     * "Bill id" and "payment id" as bill SMS write them, each followed by its digits.
     */
    private static final Pattern BILL_ID = Pattern.compile("شناسه\\s*قبض\\s*[:：]?\\s*(\\d{6,13})");
    private static final Pattern PAYMENT_ID = Pattern.compile("شناسه\\s*پرداخت\\s*[:：]?\\s*(\\d{6,13})");
    private static final int PAYMENT_ID_TRAILER = 5;

    private BillPaymentRecommender() {
    }

    public static boolean isBillPaymentMessage(Context context, String message) {
        return parse(message, 0) != null;
    }

    /**
     * Shows the offer and arms its reminder; a message without both ids is ignored.
     */
    public static void handleBillMessage(Context context, String sender, String message, long timestampMillis) {
        BillSmsCheckResponse bill = parse(message, timestampMillis);
        if (bill == null)
            return;
        BillNotificationUtil.showRecommendation(context, bill, message);
        BillNotificationUtil.scheduleReminder(context, bill);
    }

    /**
     * The bill of an SMS, or null when the text lacks a bill id or a payment id. The SMS time
     * becomes the offer's id.
     */
    static BillSmsCheckResponse parse(String message, long timestampMillis) {
        if (message == null)
            return null;
        String text = toLatinDigits(message);
        Matcher billId = BILL_ID.matcher(text);
        Matcher paymentId = PAYMENT_ID.matcher(text);
        if (!billId.find() || !paymentId.find())
            return null;
        BillSmsCheckResponse bill = new BillSmsCheckResponse();
        bill.setBillId(billId.group(1));
        bill.setPaymentId(paymentId.group(1));
        bill.setAmount(amountOf(paymentId.group(1)));
        bill.setId(timestampMillis);
        return bill;
    }

    /**
     * Rials: the payment id without its last five digits, times 1000; null for a payment id too
     * short to hold an amount.
     */
    static String amountOf(String paymentId) {
        if (paymentId.length() <= PAYMENT_ID_TRAILER)
            return null;
        long thousands = Long.parseLong(paymentId.substring(0, paymentId.length() - PAYMENT_ID_TRAILER));
        return String.valueOf(thousands * 1000);
    }

    /**
     * Persian and Arabic-Indic digits become ASCII digits, so the patterns see one kind.
     */
    static String toLatinDigits(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '۰' && c <= '۹')
                builder.append((char) ('0' + (c - '۰')));
            else if (c >= '٠' && c <= '٩')
                builder.append((char) ('0' + (c - '٠')));
            else
                builder.append(c);
        }
        return builder.toString();
    }
}
