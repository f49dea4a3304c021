/*
 * Converts loan status names into constants and into fixed label text, and both methods fall back
 * to the ACTIVE meaning for unlisted names.
 */
package com.lannedor.mbank.enums;

public enum LoanStatus {
    UNPAID,
    PAID_INCOMPLETE,
    ACTIVE,
    DOUBTFUL_RECEIPT,
    SETTLEMENT_READY,
    FREE,
    OTHER;

    /**
     * Unlisted names map to ACTIVE rather than OTHER, and a null name throws because switching on
     * a null String raises NullPointerException.
     */
    public static LoanStatus getLoanStatusByName(String name) {
        switch (name) {
            case "UNPAID":
                return UNPAID;
            case "PAID_INCOMPLETE":
                return PAID_INCOMPLETE;
            case "ACTIVE":
                return ACTIVE;
            case "DOUBTFUL_RECEIPT":
                return DOUBTFUL_RECEIPT;
            case "SETTLEMENT_READY":
                return SETTLEMENT_READY;
            case "FREE":
                return FREE;
            case "OTHER":
                return OTHER;
            default:
                return ACTIVE;
        }
    }

    /**
     * Unlike the parser, this handles null up front and returns an empty string; any other
     * unlisted name gets the same text as ACTIVE.
     */
    public static String getLoanStatusPersianName(String name) {
        if (name == null)
            return "";

        switch (name) {
            case "UNPAID":
                return "پرداخت نشده";
            case "PAID_INCOMPLETE":
                return "پرداخت شده ناقص";
            case "ACTIVE":
                return "فعال";
            case "DOUBTFUL_RECEIPT":
                return "دین حال شده";
            case "SETTLEMENT_READY":
                return "آماده برای تسویه";
            case "FREE":
                return "تسویه شده";
            case "OTHER":
                return "سایر";
            default:
                return "فعال";
        }
    }
}
