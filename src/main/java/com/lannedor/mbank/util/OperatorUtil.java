/*
 * Mobile operators the charge and internet screens deal with, by their names in requests
 * ("irancell", "hamrah_aval", "rightel"): display names, the operator of a phone number by its
 * prefix, codes for the swipe widget (0, 1, 2), colours and the bundled charge/internet images.
 * Vendor ids are the operator names.
 */
package com.lannedor.mbank.util;

import com.lannedor.mbank.R;

public class OperatorUtil {

    public static final String IRANCELL = "irancell";
    public static final String HAMRAH_AVAL = "hamrah_aval";
    public static final String RIGHTEL = "rightel";

    private static final String[] IRANCELL_PREFIXES = {"0930", "0933", "0935", "0936", "0937", "0938", "0939",
            "0900", "0901", "0902", "0903", "0904", "0905", "0941"};
    private static final String[] HAMRAH_AVAL_PREFIXES = {"091", "0990", "0991", "0992", "0993", "0994"};
    private static final String[] RIGHTEL_PREFIXES = {"0920", "0921", "0922"};

    private OperatorUtil() {
    }

    /**
     * The operator of a mobile number (with 0, 98 or +98 in front), or null.
     */
    public static String getOperatorTypeFromNumber(String phoneNumber) {
        if (phoneNumber == null) return null;
        String digits = StringUtil.getDigitFromText(phoneNumber);
        if (digits.startsWith("98")) digits = "0" + digits.substring(2);
        else if (!digits.startsWith("0")) digits = "0" + digits;
        for (String prefix : IRANCELL_PREFIXES) if (digits.startsWith(prefix)) return IRANCELL;
        for (String prefix : RIGHTEL_PREFIXES) if (digits.startsWith(prefix)) return RIGHTEL;
        for (String prefix : HAMRAH_AVAL_PREFIXES) if (digits.startsWith(prefix)) return HAMRAH_AVAL;
        return null;
    }

    public static String getOperatorNameByMobileNumber(String phoneNumber) {
        return getOperatorName(getOperatorTypeFromNumber(phoneNumber));
    }

    public static String getOperatorName(String operator) {
        if (IRANCELL.equals(operator)) return "ایرانسل";
        if (HAMRAH_AVAL.equals(operator)) return "همراه اول";
        if (RIGHTEL.equals(operator)) return "رایتل";
        return "";
    }

    public static String getOperatorAmazingName(String operator) {
        return IRANCELL.equals(operator) ? "شگفت‌انگیز" : "فوق‌العاده";
    }

    /**
     * 0 Irancell, 1 Hamrah-e Aval, 2 Rightel, -1 otherwise.
     */
    public static int getOperatorCodeFromName(String operator) {
        if (IRANCELL.equals(operator)) return 0;
        if (HAMRAH_AVAL.equals(operator)) return 1;
        if (RIGHTEL.equals(operator)) return 2;
        return -1;
    }

    public static String getOperatorVendorId(String operator) {
        return operator;
    }

    public static String getOperatorFromVendor(String vendorId) {
        return vendorId;
    }

    /**
     * The product category of internet packages for a SIM type (prepaid, postpaid, td_lte).
     */
    public static String getInternetCategoryIdFromSimType(String simType) {
        return simType == null ? "prepaid" : simType;
    }

    public static int getOperatorColor(String operator) {
        if (IRANCELL.equals(operator)) return R.color.season_summer;
        if (HAMRAH_AVAL.equals(operator)) return R.color.blue_A400;
        if (RIGHTEL.equals(operator)) return R.color.season_autumn;
        return R.color.gray_dark;
    }

    public static int getOperatorLogo(String operator) {
        return R.drawable.charge_default;
    }

    public static int getInternetLogo(String operator) {
        return R.drawable.internet_default;
    }

    public static int getOperatorActionLogo(String operator) {
        return R.drawable.ic_action_default;
    }

    public static int getInternetActionLogo(String operator) {
        return R.drawable.ic_action_default;
    }
}
