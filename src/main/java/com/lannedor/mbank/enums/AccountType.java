/*
 * Classifies account identifiers into transfer-target kinds and maps each kind to an integer code,
 * a title string resource, an owner category and a Flutter-side transfer name. Integer codes and
 * the names matched by getAccountTypeForFlutter are the two forms passed around, so callers on
 * both sides must use the same values. The string-based getAccountType infers the kind from the
 * shape of a raw identifier, and consults BankInfoManager only for 16-character values.
 */
package com.lannedor.mbank.enums;

import android.text.TextUtils;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankInfoManager;

public enum AccountType {
    DEPOSIT(0),
    CARD(1),
    IBAN(2),
    CARD_SHETAB(3),
    INS_TRANSFER(4),
    UNKNOWN(5),
    PHONE_NUMBER(6),
    LOAN_NUMBER(7),
    KALA_CARD(8),
    WALLET(9);

    /**
     * Returned by getCode and switched on by getTitleResId; getAccountType(int) is a separate
     * hand-written switch, so adding a constant means updating both places.
     */
    private int code;

    private AccountType(int code) {
        this.code = code;
    }

    public static AccountType getAccountType(int code) {
        switch (code) {
            case 0:
                return AccountType.DEPOSIT;
            case 1:
                return AccountType.CARD;
            case 2:
                return AccountType.IBAN;
            case 3:
                return AccountType.CARD_SHETAB;
            case 4:
                return AccountType.INS_TRANSFER;
            case 5:
                return AccountType.UNKNOWN;
            case 6:
                return AccountType.PHONE_NUMBER;
            case 7:
                return AccountType.LOAN_NUMBER;
            case 8:
                return AccountType.KALA_CARD;
            case 9:
                return AccountType.WALLET;
            default:
                return AccountType.UNKNOWN;
        }
    }

    /**
     * Matches the constant's name exactly and case-sensitively; a null type throws, and names with
     * no case here, such as UNKNOWN, PHONE_NUMBER or KALA_CARD, yield an empty string.
     */
    public static String getAccountTypeForFlutter(String type, Long amount) {
        switch (type) {
            case "DEPOSIT":
                return "normalTransfer";
            case "CARD":
                return "cardTransfer";
            case "CARD_SHETAB":
                return "cardTransfer";
            // amount is unboxed here, so it must be non-null for IBAN: 149999999 gives
            // achTransfer, while 150000000 and anything above give rtgsTransfer.
            case "IBAN":
                if (amount < 150000000) {
                    return "achTransfer";
                } else {
                    return "rtgsTransfer";
                }
            case "LOAN_NUMBER":
                return "loan";
            case "WALLET":
                return "wallet";
            case "INS_TRANSFER":
                return "institutionalTransfer";
        }
        return "";
    }

    /**
     * Codes 1 and 3 both report CARD; codes with no case, such as 4, 6 or 9, return an empty
     * string.
     */
    public static String getOwnerType(int code) {
        switch (code) {
            case 0:
                return "DEPOSIT";
            case 1:
            case 3:
                return "CARD";
            case 2:
                return "IBAN";
            case 5:
            case 7:
                return "LOAN";
        }
        return "";
    }

    public int getCode() {
        return code;
    }

    public int getTitleResId() {
        switch (code) {
            case 0:
                return R.string.account;
            case 1:
            case 3:
                return R.string.card;
            case 2:
                return R.string.sheba;
            case 4:
                return R.string.institute;
            case 6:
                return R.string.phone_number;
            case 7:
                return R.string.loan_number;
            case 8:
                return R.string.kala_card;
            case 9:
                return R.string.wallet;
            default:
                return R.string.unknown;
        }
    }

    /**
     * Checks run in order, so any value containing a hyphen is DEPOSIT whatever its length;
     * LOAN_NUMBER and WALLET are never produced here.
     */
    public static AccountType getAccountType(String accountCode) {
        if (TextUtils.isEmpty(accountCode))
            return UNKNOWN;
        if (accountCode.contains("-"))
            return DEPOSIT;

        if (accountCode.length() == 16) {
            if (BankInfoManager.getInstance().isShetabCard(accountCode))
                return CARD_SHETAB;
            else
                return CARD;
        } else if (accountCode.length() > 16) {
            return IBAN;
        } else if (accountCode.length() == 11) {
            return PHONE_NUMBER;
        } else if (accountCode.length() == 10) {
            return KALA_CARD;
        } else {
            // Every remaining length, 1 to 9 or 12 to 15, lands here.
            return INS_TRANSFER;
        }
    }
}
