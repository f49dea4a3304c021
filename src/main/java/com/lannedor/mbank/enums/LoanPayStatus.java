/*
 * Maps loan-installment payment status names to constants, fixed label text, and text and
 * background colour resources, with every method taking the raw name string. Each lookup treats an
 * unlisted name like UNKNOWN, except the label, which has its own default text.
 */
package com.lannedor.mbank.enums;

import com.lannedor.mbank.R;

public enum LoanPayStatus {

    PAID,
    NOT_PAID_BEFORE_MATURITY,
    NOT_PAID_AFTER_MATURITY,
    UNKNOWN;

    /**
     * Labels are literal strings rather than resources, so they do not change with the device
     * locale; a null name throws.
     */
    public static String getPayStatusPersianName(String name) {
        switch (name) {
            case "PAID":
                return "پرداخت شده";
            case "NOT_PAID_BEFORE_MATURITY":
                return "پرداخت نشده";
            case "NOT_PAID_AFTER_MATURITY":
                return "پرداخت نشده، سررسید شده";
            case "UNKNOWN":
                return "ناشناخته";
            default:
                return "نامشخص";
        }
    }

    public static int getPayStatusTextColor(String name) {
        switch (name) {
            case "PAID":
                return R.color.amount_positive;
            case "NOT_PAID_BEFORE_MATURITY":
                return R.color.blue_A400;
            case "NOT_PAID_AFTER_MATURITY":
                return R.color.red;
            case "UNKNOWN":
                return R.color.gray_dark;
            default:
                return R.color.gray_dark;
        }
    }

    /**
     * Returns a colour resource id rather than a colour value, so callers must resolve it; for
     * UNKNOWN and unlisted names this is gray_dark, the same id getPayStatusTextColor returns for
     * them.
     */
    public static int getPayStatusBackgroundColor(String name) {
        switch (name) {
            case "PAID":
                return R.color.loan_paid_color;
            case "NOT_PAID_BEFORE_MATURITY":
                return R.color.loan_not_paid_before_maturity_color;
            case "NOT_PAID_AFTER_MATURITY":
               return R.color.loan_not_paid_after_maturity_color;
            case "UNKNOWN":
               return R.color.gray_dark;
            default:
                return R.color.gray_dark;
        }
    }

    /**
     * Exact, case-sensitive match; a null name throws, and any other unlisted name becomes
     * UNKNOWN.
     */
    public static LoanPayStatus getPayStatusByName(String name) {
        switch (name) {
            case "PAID":
                return PAID;
            case "NOT_PAID_BEFORE_MATURITY":
                return NOT_PAID_BEFORE_MATURITY;
            case "NOT_PAID_AFTER_MATURITY":
                return NOT_PAID_AFTER_MATURITY;
            case "UNKNOWN":
                return UNKNOWN;
            default:
                return UNKNOWN;
        }
    }
}
