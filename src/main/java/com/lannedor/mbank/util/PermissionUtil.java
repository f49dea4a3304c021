/*
 * Singleton that sends the user to this app's system settings page, where a permission denied for
 * good can be granted.
 */
package com.lannedor.mbank.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

public class PermissionUtil {

    private static PermissionUtil instance;

    private PermissionUtil() {
    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void goToSettings(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.getContext().getPackageName(), null));
        fragment.startActivity(intent);
    }
}
