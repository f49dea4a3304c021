/*
 * Taps on a traffic fine row: show it as paid, or pay it.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry.bill_fines.Detail;

public abstract class FinesViewHolderListener {
    public abstract void onPaidClicked(Detail detail);

    public abstract void onPayClicked(Detail detail);
}
