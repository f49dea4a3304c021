/*
 * Told that a status was picked in the cheque status filter.
 */
package com.lannedor.mbank.interfaces;

public abstract class ChequeStatusPopupListener {
    public abstract void onChequeStatusSelected();
}
