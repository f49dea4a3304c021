/*
 * Told which transaction of the history list was tapped: its position and its row id.
 */
package com.lannedor.mbank.interfaces;

public interface TransactionHistoryViewHolderListener {
    void onTransactionClick(int index, Long transactionId);
}
