/*
 * States of a transaction or a scheduled event: pending, done or failed transactions, and events
 * waiting to run, run automatically, or paid.
 */
package com.lannedor.mbank.enums;

public enum TransactionStatus {
    UNKNOWN,
    PENDING,
    DONE,
    GENERAL_ERROR,
    READY_TO_EXECUTE,
    AUTO_EXECUTE,
    PAID,
    LOAN_PAID
}
