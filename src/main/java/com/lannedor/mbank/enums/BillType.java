/*
 * Kinds of utility bills, in the order of the service digit of a bill id (1 water ... 9 fines).
 * Transactions store the ordinal, and getByValue turns it back into a constant.
 */
package com.lannedor.mbank.enums;

public enum BillType {
    UNKNOWN,
    WATER,
    ELECTRICITY,
    GAS,
    TELEPHONE,
    MOBILE,
    MUNICIPALITY,
    CUSTOMS,
    TAX,
    FINES;

    /**
     * An ordinal outside the list gives UNKNOWN; for example 9 gives FINES and 12 gives UNKNOWN.
     */
    public static BillType getByValue(int value) {
        if (value < 0 || value >= values().length)
            return UNKNOWN;
        return values()[value];
    }
}
