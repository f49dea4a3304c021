/*
 * Tells whether the app runs on an emulator or a virtual device image: by the build properties
 * such images report and by the files that only their kernels and images carry.
 */
package com.lannedor.mbank.component;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Holds no state of its own: each answer is worked out again from the Build fields and the file
 * system on every call.
 */
public class VirtualDeviceChecker {
    /**
     * Existence of any one of these paths marks a virtual device; the order only changes how soon
     * the loop stops.
     */
    private static final String[] VIRTUAL_DEVICE_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/dev/goldfish_pipe",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props",
            "/dev/socket/genyd", "/dev/socket/baseband_genyd", "/ueventd.android_x86.rc", "/fstab.vbox86"
    };
    private static VirtualDeviceChecker instance;

    private VirtualDeviceChecker() {
    }

    /**
     * Synchronized so that two threads making the first call at once still end up sharing one
     * instance.
     */
    public static synchronized VirtualDeviceChecker getInstance(Context context) {
        if (instance == null)
            instance = new VirtualDeviceChecker();
        return instance;
    }

    public boolean isVirtualDevice() {
        // The || short-circuits, so the file system is only touched when no build property has
        // matched.
        return hasVirtualBuildProperties() || hasVirtualDeviceFiles();
    }

    private boolean hasVirtualBuildProperties() {
        // Each test is a prefix, substring or exact match on one Build field, and one hit is
        // enough; for example, a HARDWARE of "ranchu" alone returns true. The last clause needs
        // both BRAND and DEVICE to start with "generic".
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.PRODUCT.contains("sdk_gphone")
                || Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    private boolean hasVirtualDeviceFiles() {
        for (String path : VIRTUAL_DEVICE_FILES) {
            // Returns on the first path that exists.
            if (new File(path).exists())
                return true;
        }
        // Reached only when none of the listed paths exists.
        return false;
    }
}
