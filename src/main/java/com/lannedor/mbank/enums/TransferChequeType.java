/*
 * Kinds of transferred cheque, derived from the server's cheque text: still to be collected, or
 * settled (passed or returned). Text it does not know becomes UNKNOWN.
 */
package com.lannedor.mbank.enums;

public enum TransferChequeType {
    IN_COLLECTION,
    SETTLED,
    UNKNOWN;

    /**
     * A registered cheque is still in collection, a passed or returned one is settled; null or
     * other text gives UNKNOWN.
     */
    public static TransferChequeType getTransferChequeTypeByChequeType(String chequeType) {
        if (chequeType == null)
            return UNKNOWN;
        switch (chequeType) {
            case "REGISTERED":
                return IN_COLLECTION;
            case "PASSED":
            case "RETURNED":
                return SETTLED;
            default:
                return UNKNOWN;
        }
    }
}
