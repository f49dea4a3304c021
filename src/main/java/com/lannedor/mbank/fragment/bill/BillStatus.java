/*
 * Whether a saved bill is paid; stored by name in SMSBill's status.
 */
package com.lannedor.mbank.fragment.bill;

public enum BillStatus {
    PAY,
    UNPAID
}
