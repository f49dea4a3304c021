/*
 * Steps of preparing a transfer, reported by the transaction: about to send, stored in the local
 * database, sent successfully, or failed with a code and message. Listeners override the steps
 * they care about; the others do nothing.
 */
package com.lannedor.mbank.interfaces;

public abstract class OnPrepareCallListener {
    public void onPrepare() {
    }

    public void onCreateInLocalDatabase(long transactionID) {
    }

    public void onSuccess() {
    }

    public void onFailure(int errorCode, String errorMessage) {
    }
}
