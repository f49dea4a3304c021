/*
 * Finds which of the map's permissions are not granted yet, so the fragment can request just
 * those. Required permissions come first, then optional ones not already listed.
 */
package com.lannedor.map.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PermissionUtil {

    private static PermissionUtil instance;

    private PermissionUtil() {
    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null)
            instance = new PermissionUtil();
        return instance;
    }

    /**
     * Returns an empty array when everything is granted.
     */
    public String[] checkRequiredPermissions(Context context, List<String> requiredPermissions, List<String> optionalPermissions) {
        Set<String> missing = new LinkedHashSet<>();
        addMissing(context, requiredPermissions, missing);
        addMissing(context, optionalPermissions, missing);
        return missing.toArray(new String[0]);
    }

    private void addMissing(Context context, List<String> permissions, Set<String> missing) {
        if (permissions == null)
            return;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
    }
}
