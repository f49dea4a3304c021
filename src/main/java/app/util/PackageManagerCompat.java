/*
 * Calls PackageManager lookups through the flags API that suits the running platform: the
 * flag-object overloads from API 33, and the int overloads below it. Both methods fail if the
 * lookup returns null.
 */
package app.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class PackageManagerCompat {
    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    public static final PackageInfo getPackageInfoCompat(PackageManager packageManager, String packageName, int flags) {
        try {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            if (Build.VERSION.SDK_INT >= 33) {
                // PackageInfoFlags.of takes a long, so the int flags are widened.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
                Intrinsics.checkNotNull(packageInfo);
                return packageInfo;
            }
            PackageInfo packageInfo2 = packageManager.getPackageInfo(packageName, flags);
            Intrinsics.checkNotNull(packageInfo2);
            return packageInfo2;
        } catch (Throwable thrown) {
            // NameNotFoundException, and any failure of the null checks, is rethrown unchanged
            // through rethrow, so callers get the checked exception without a throws clause.
            throw rethrow(thrown);
        }
    }

    public static final List queryActivitiesCompat(PackageManager packageManager, Intent intent) {
        if (Build.VERSION.SDK_INT >= 33) {
            // No resolve flags are requested on either path, 0L here and 0 below.
            List<ResolveInfo> listQueryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0L));
            Intrinsics.checkNotNull(listQueryIntentActivities);
            return listQueryIntentActivities;
        }
        List<ResolveInfo> listQueryIntentActivities2 = packageManager.queryIntentActivities(intent, 0);
        Intrinsics.checkNotNull(listQueryIntentActivities2);
        return listQueryIntentActivities2;
    }
}
