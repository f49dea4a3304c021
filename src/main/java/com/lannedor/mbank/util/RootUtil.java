/*
 * Root and tampering checks run at start: isDeviceRooted looks for test-keys builds, su binaries
 * and superuser apps; isReverseEngineeringInstalled looks for installed hooking frameworks.
 */
package com.lannedor.mbank.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.lannedor.mbank.MBankApplication;

import java.io.File;

/**
 * Checks whether the device looks rooted or has a known hooking framework installed. All methods
 * are static and return at the first match they find.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    };
    /**
     * Root checks here stop at the first match. A package on this list counts only when
     * getPackageInfo finds it, not when its files exist.
     */
    private static final String[] ROOT_PACKAGES = {
            "com.noshufou.android.su", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.topjohnwu.magisk", "com.thirdparty.superuser"
    };
    private static final String[] REVERSE_ENGINEERING_PACKAGES = {
            "de.robv.android.xposed.installer", "com.saurik.substrate", "org.lsposed.manager",
            "io.va.exposed", "re.frida.server"
    };

    private RootUtil() {
    }

    /**
     * Runs the cheapest check first: a build whose tags contain "test-keys", then each su path by
     * File.exists, then the root packages. It returns false only when all three find nothing.
     */
    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return isAnyInstalled(ROOT_PACKAGES);
    }

    public static boolean isReverseEngineeringInstalled() {
        return isAnyInstalled(REVERSE_ENGINEERING_PACKAGES);
    }

    /**
     * A name counts as installed when getPackageInfo returns instead of throwing
     * NameNotFoundException, and the first such name gives true. Before
     * MBankApplication.appContext is set, the method returns false, so neither public check can
     * report a package.
     */
    private static boolean isAnyInstalled(String[] packages) {
        if (MBankApplication.appContext == null) return false;
        PackageManager packageManager = MBankApplication.appContext.getPackageManager();
        for (String name : packages) {
            try {
                packageManager.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
