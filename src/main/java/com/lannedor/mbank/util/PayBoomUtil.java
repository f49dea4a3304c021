/*
 * Singleton with what the PayBoom offers need from the app: the user's mobile number in local
 * form (09xxxxxxxxx, "" when unknown) and the address of a store image from its key.
 */
package com.lannedor.mbank.util;

import com.lannedor.mbank.common.SettingManager;

public class PayBoomUtil {

    private static PayBoomUtil instance;

    private PayBoomUtil() {
    }

    public static synchronized PayBoomUtil getInstance() {
        if (instance == null) {
            instance = new PayBoomUtil();
        }
        return instance;
    }

    public String getDefMobileNumber() {
        String number = SettingManager.getInstance().retrievePhoneNumber();
        return number.isEmpty() ? "" : "0" + number;
    }

    /**
     * Null for no key.
     */
    public String getImageUrlBase(String imageKey) {
        if (imageKey == null || imageKey.isEmpty()) return null;
        return AppPref.getMediaBaseUrl() + imageKey;
    }
}
