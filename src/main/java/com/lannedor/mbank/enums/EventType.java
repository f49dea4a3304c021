/*
 * Kinds of calendar events: a regular payment, a loan installment or a registered cheque.
 */
package com.lannedor.mbank.enums;

public enum EventType {
    PAYMENT,
    INSTALLMENT,
    CHEQUE
}
