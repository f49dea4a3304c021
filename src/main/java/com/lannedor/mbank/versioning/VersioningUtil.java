/*
 * Checks the app store for a newer version of the app and, when there is one and the caller asks
 * for it, shows a snack bar whose action opens the app's store page. The snack bar is kept in
 * newVersionSnackBar so the dashboard can dismiss it when it goes away.
 */
package com.lannedor.mbank.versioning;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.lannedor.checkversion.bazaar.BazaarAppUpdateChecker;
import com.lannedor.checkversion.interfaces.UpdateListener;
import com.lannedor.mbank.R;

public class VersioningUtil {

    private static final String STORE_PACKAGE = "com.farsitel.bazaar";
    private static final String STORE_DETAILS_URI = "bazaar://details?id=";

    public static Snackbar newVersionSnackBar;

    private VersioningUtil() {
    }

    public static void checkVersion(final Activity activity, final boolean showSnackBar) {
        if (activity == null)
            return;
        new BazaarAppUpdateChecker(activity, new UpdateListener() {
            @Override
            public void onMarketUpdateAvailable() {
                if (showSnackBar) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNewVersionSnackBar(activity);
                        }
                    });
                }
            }
        }).start();
    }

    private static void showNewVersionSnackBar(final Activity activity) {
        if (activity.isFinishing())
            return;
        View root = activity.findViewById(android.R.id.content);
        if (root == null)
            return;
        String message = activity.getString(R.string.res_new);
        newVersionSnackBar = Snackbar.make(root, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.more_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStorePage(activity);
                    }
                });
        newVersionSnackBar.show();
    }

    private static void openStorePage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DETAILS_URI + activity.getPackageName()));
        intent.setPackage(STORE_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
