/*
 * Singleton that tells the Flutter screens whether the app lock can be opened with a fingerprint:
 * the device supports it, fingerprint lock is on and a password is mapped to it.
 */
package com.lannedor.mbank.util;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.common.FingerPrintHandler;
import com.lannedor.mbank.common.SettingManager;

public class FingerPrintUtil {

    private static FingerPrintUtil instance;

    private FingerPrintUtil() {
    }

    public static synchronized FingerPrintUtil getInstance() {
        if (instance == null) {
            instance = new FingerPrintUtil();
        }
        return instance;
    }

    public boolean isEnterWithFingerPrintButtonAvailable() {
        SettingManager settings = SettingManager.getInstance();
        if (!FingerPrintHandler.isSupportFingerPrint(MBankApplication.appContext) || !settings.isFingerPrintLock()) return false;
        String password = settings.getFingerprintMappedPassword();
        return password != null && !password.isEmpty();
    }
}
