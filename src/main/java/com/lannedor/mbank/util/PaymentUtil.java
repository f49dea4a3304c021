/*
 * Callbacks of payments started from the dashboard widgets.
 */
package com.lannedor.mbank.util;

public class PaymentUtil {

    private PaymentUtil() {
    }

    /**
     * How a swipe-to-pay widget follows a payment: loading, failed with a message, or done with
     * the id of the saved transaction.
     */
    public interface SwipeWidgetListener {
        void changeSwipeUiToLoadingMode();

        void changeSwipeUiToFailureMode(String message);

        void changeSwipeUiToReceiptMode(long transactionId);
    }
}
