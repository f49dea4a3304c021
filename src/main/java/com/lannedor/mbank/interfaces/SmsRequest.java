/*
 * A request that can also be sent by SMS: its SMS text, and how to keep the transaction as
 * pending until the answer SMS arrives.
 */
package com.lannedor.mbank.interfaces;

public interface SmsRequest {
    String getSmsRequest();

    void savePendingTransactionIntoDatabase(String requestId, long peopleId);
}
