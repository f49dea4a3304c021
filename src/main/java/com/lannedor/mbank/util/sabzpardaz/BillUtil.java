/*
 * Reads Iranian utility bill numbers. In a bill id the last digit is a check digit and the one
 * before it the service (1 water, 2 electricity, 3 gas, 4 fixed phone, 5 mobile, 6 municipality,
 * 7 customs, 8 tax, 9 traffic fines). A payment id ends with two check digits, the period (two
 * digits) and the year digit; the digits before them are the amount in thousands of rials.
 */
package com.lannedor.mbank.util.sabzpardaz;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.BillType;
import com.lannedor.mbank.enums.InquiryType;
import com.lannedor.mbank.util.StringUtil;

public class BillUtil {

    private static final String[] ORGAN_NAMES = {"", "آب", "برق", "گاز", "تلفن ثابت", "تلفن همراه",
            "شهرداری", "گمرک", "مالیات", "جریمه رانندگی"};

    private BillUtil() {
    }

    /**
     * The service of the bill id, UNKNOWN when it cannot be read.
     */
    public static BillType getBillTypeFromBillId(String billId) {
        String digits = StringUtil.getDigitFromText(billId);
        if (digits.length() < 6) return BillType.UNKNOWN;
        return BillType.getByValue(digits.charAt(digits.length() - 2) - '0');
    }

    /**
     * "TCI", "MCI" or "GAS" for bills whose amount is inquired from the provider, else the name of
     * the bill type.
     */
    public static String getOrganTypeFromBillId(String billId) {
        switch (getBillTypeFromBillId(billId)) {
            case TELEPHONE:
                return InquiryType.TCI.name();
            case MOBILE:
                return InquiryType.MCI.name();
            case GAS:
                return InquiryType.GAS.name();
            default:
                return getBillTypeFromBillId(billId).name();
        }
    }

    public static boolean isBillInquiryByBillCode(String billCode) {
        String type = getOrganTypeFromBillId(billCode);
        return InquiryType.TCI.name().equals(type) || InquiryType.MCI.name().equals(type) || InquiryType.GAS.name().equals(type);
    }

    public static String getOrganNameFromBillId(Context context, String billId) {
        return ORGAN_NAMES[getBillTypeFromBillId(billId).ordinal()];
    }

    /**
     * What the user types to inquire the bill: the phone subscription for phone bills, else the
     * bill id.
     */
    public static String getInquiryTypeFromBillId(Context context, String billId) {
        switch (getBillTypeFromBillId(billId)) {
            case TELEPHONE:
                return context.getString(R.string.enter_subscription_tci);
            case MOBILE:
                return context.getString(R.string.enter_subscription_mci);
            default:
                return context.getString(R.string.bill_id);
        }
    }

    public static int getOrganIconId(String organId) {
        return R.drawable.bill_default;
    }

    /**
     * The amount in rials as digits, "" when the payment id is too short.
     */
    public static String getFormattedAmountWithCurrencyFromPayId(String payId) {
        String digits = StringUtil.getDigitFromText(payId);
        if (digits.length() <= 5) return "";
        return String.valueOf(Long.parseLong(digits.substring(0, digits.length() - 5)) * 1000);
    }

    /**
     * True once the expiry time has passed; -1 (or 0) means no expiry.
     */
    public static boolean isExpiredBill(long expireTime) {
        return expireTime > 0 && expireTime < System.currentTimeMillis();
    }
}
