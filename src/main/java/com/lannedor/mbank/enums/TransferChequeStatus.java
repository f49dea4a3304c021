/*
 * States of a cheque transferred to the user's deposit (a received cheque), parsed from the status
 * text of the transfer cheque list. Text it does not know becomes UNKNOWN.
 */
package com.lannedor.mbank.enums;

public enum TransferChequeStatus {
    REGISTERED,
    PASSED,
    RETURNED,
    UNKNOWN;

    /**
     * Exact, case-sensitive match on the constant name; null or unmatched text gives UNKNOWN.
     */
    public static TransferChequeStatus getTransferChequeStatusByChequeStatus(String status) {
        if (status == null)
            return UNKNOWN;
        for (TransferChequeStatus value : values()) {
            if (value.name().equals(status))
                return value;
        }
        return UNKNOWN;
    }
}
