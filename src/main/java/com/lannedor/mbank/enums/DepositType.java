/*
 * Parses deposit-type names received as text into constants, and turns the same names into display
 * labels from string resources. The two methods treat unmatched names differently: parsing yields
 * OTHERS, while the label lookup yields the unknown_deposit string, the same as for UNKNOWN.
 */
package com.lannedor.mbank.enums;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

/**
 * Constants carry no extra data; their declared names are the exact strings both switches match.
 */
public enum DepositType {
    JARI_ACCOUNT, SPECIAL_LONG_ACCOUNT, OTHERS, EDARE_SHODE, ANDOKHTE_ACCOUNT, SPECIAL_SHORT_ACCOUNT,
    PASANDAZ, SHORT_ACCOUNT, LONG_ACCOUNT, UNKNOWN;

    /**
     * Exact, case-sensitive match; a null name throws.
     */
    public static DepositType getDepositTypeByName(String name) {
        switch (name) {
            case "JARI_ACCOUNT":
                return JARI_ACCOUNT;
            case "SPECIAL_LONG_ACCOUNT":
                return SPECIAL_LONG_ACCOUNT;
            case "PASANDAZ":
                return PASANDAZ;
            case "EDARE_SHODE":
                return EDARE_SHODE;
            case "ANDOKHTE_ACCOUNT":
                return ANDOKHTE_ACCOUNT;
            case "SPECIAL_SHORT_ACCOUNT":
                return SPECIAL_SHORT_ACCOUNT;
            case "LONG_ACCOUNT":
                return LONG_ACCOUNT;
            case "SHORT_ACCOUNT":
                return SHORT_ACCOUNT;
            case "OTHERS":
                return OTHERS;
            case "UNKNOWN":
                return UNKNOWN;
            // Any unlisted name, including lower-case forms, becomes OTHERS rather than UNKNOWN,
            // so a new type is grouped with others until a case is added.
            default:
                return OTHERS;
        }
    }

    /**
     * Takes the raw name rather than a constant, so text can be passed straight in; resources are
     * read through appContext, which must be initialised first, and a null name throws.
     */
    public static String getDepositTypePersianName(String name) {
        switch (name) {
            case "JARI_ACCOUNT":
                return MBankApplication.appContext.getString(R.string.jari_account);
            case "SPECIAL_LONG_ACCOUNT":
                return MBankApplication.appContext.getString(R.string.special_long_account);
            case "PASANDAZ":
                return MBankApplication.appContext.getString(R.string.pasandaz);
            case "EDARE_SHODE":
                return MBankApplication.appContext.getString(R.string.edare_shode);
            case "ANDOKHTE_ACCOUNT":
                return MBankApplication.appContext.getString(R.string.andokhte_account);
            case "SPECIAL_SHORT_ACCOUNT":
                return MBankApplication.appContext.getString(R.string.special_short_account);
            case "LONG_ACCOUNT":
                return MBankApplication.appContext.getString(R.string.long_account);
            case "SHORT_ACCOUNT":
                return MBankApplication.appContext.getString(R.string.short_account);
            case "OTHERS":
                return MBankApplication.appContext.getString(R.string.others);
            case "UNKNOWN":
               return MBankApplication.appContext.getString(R.string.unknown_deposit);
            default:
                return MBankApplication.appContext.getString(R.string.unknown_deposit);
        }
    }
}
