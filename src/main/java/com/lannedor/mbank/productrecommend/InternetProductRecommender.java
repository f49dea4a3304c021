/*
 * Recognises an SMS from a mobile operator (about the line's credit or internet package) and
 * offers to buy an internet package in the app.
 */
package com.lannedor.mbank.productrecommend;

import android.content.Context;

public class InternetProductRecommender {

    /**
     * Sender names the operators send their service SMS under.
     */
    static final String[] OPERATOR_SENDERS = {"MCI", "Irancell", "RighTel"};

    private InternetProductRecommender() {
    }

    public static boolean isOperatorProductMessage(Context context, String sender) {
        if (sender == null)
            return false;
        for (String operatorSender : OPERATOR_SENDERS) {
            if (operatorSender.equalsIgnoreCase(sender.trim()))
                return true;
        }
        return false;
    }

    public static void handleOperatorMessage(Context context, String sender, String message, long timestampMillis) {
        if (!isOperatorProductMessage(context, sender))
            return;
        InternetProductNotificationUtil.showRecommendation(context, sender, message, timestampMillis);
    }
}
