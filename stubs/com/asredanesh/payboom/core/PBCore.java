/*
 * Stand-in for the PayBoom SDK's com.asredanesh.payboom.core.PBCore (a private SDK no registry
 * serves). A plain stand-in: the factory keeps what the host gives it, and asking for the offers
 * reaches no PayBoom service, so no offer, account id or token ever arrives and the host's
 * listener is never called.
 */
package com.asredanesh.payboom.core;

import android.content.Context;

public class PBCore {

    private PBCore() {
    }

    public static class CoreFactory {
        private final Object initialData;
        private final Context context;
        private final Object listener;
        private final PaymentListener paymentListener = new PaymentListener();

        public CoreFactory(Object initialData, Context context, Object listener) {
            this.initialData = initialData;
            this.context = context;
            this.listener = listener;
        }

        public PaymentListener getPbPaymentListener() {
            return paymentListener;
        }
    }

    public static class PaymentListener {
        /**
         * Starts nothing: there is no PayBoom service here, so there are no offers.
         */
        public Object getOfferPromotionFromServer() {
            return null;
        }
    }
}
