/*
 * Singleton describing this device and app build for requests and analytics: version code and
 * name, brand, model, Android version and the kind of network in use.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * Only one instance exists, built with the context of the first getInstance call; a context passed
 * to any later call is ignored.
 */
public class DeviceUtil {

    private static DeviceUtil instance;
    private final Context context;

    private DeviceUtil(Context context) {
        // Keeps the application context when one exists, so an activity handed to the first call
        // is not held by the long-lived singleton; falls back to the given context when that is
        // null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized DeviceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtil(context);
        }
        return instance;
    }

    public static String getOSVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isSamsungDevice() {
        // The manufacturer is compared ignoring case, so "Samsung" and "SAMSUNG" both match; a
        // null manufacturer gives false.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Looks up this app's own package with no extra flags; when the name is not found it returns
     * null, which the version getters turn into 0 or "".
     */
    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * versionCode is the deprecated int field, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        // Both a missing package info and a missing version name give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * For example "3.2.1(321)".
     */
    public String getVersionNameAndCode() {
        // With no package info this gives "(0)".
        return getVersionName() + "(" + getAppVersionCode() + ")";
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        // The API level as text, for example "33", unlike getOSVersionRelease, which gives the
        // release string.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * "WIFI", "MOBILE" or "" when offline or unknown.
     */
    public String getNetwork(Context context) {
        // Reads the context passed here, not the stored one.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return "";
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) return "";
        // Wi-Fi is tested before cellular, so a network reporting both counts as "WIFI"; other
        // transports such as ethernet alone give "".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "WIFI";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "MOBILE";
        return "";
    }
}
