/*
 * Assorted static helpers for activities and views: status bar appearance, keyboard, dp to pixels,
 * device id, the next transaction reference number, the shared Picasso instance, an intent that
 * opens a link (with a fallback), a long-press hint popup, and the emulator check.
 */
package com.lannedor.mbank.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class Utils {

    /**
     * Preference key holding the last number given out by getNextTransactionRefId, so numbering
     * carries on after a restart.
     */
    private static final String KEY_LAST_TRANSACTION_REF_ID = "LastTransactionRefId";

    private Utils() {
    }

    /**
     * ORs the light-status-bar bit into the decor view's current flags, so system UI flags already
     * set stay as they are. A null activity does nothing.
     */
    public static void setLightStatusBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Masks off only the light-status-bar bit and leaves every other system UI flag unchanged.
     */
    public static void clearLightStatusBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int convertDpToPixel(int dp, Context context) {
        // applyDimension multiplies by the display density and the result is rounded to the
        // nearest pixel; for example, 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token, so the keyboard can
        // still be hidden.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service is unavailable, the call is skipped instead of throwing.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view, Activity activity) {
        if (view == null || activity == null) return;
        // Focus is requested first so the soft keyboard has a view to type into.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // A null context falls back to the application context.
        Context ctx = context != null ? context : com.lannedor.mbank.MBankApplication.appContext;
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID gives an empty string, so callers never receive null.
        return id == null ? "" : id;
    }

    /**
     * A reference number that grows with each call and is kept across runs.
     */
    public static synchronized String getNextTransactionRefId(Context context) {
        long last = SharedPreferencesUtil.loadLong(KEY_LAST_TRANSACTION_REF_ID, 0L);
        // Takes the larger of last+1 and the current epoch second, so the number never goes down
        // even if the clock moves back. For example, last 1000 and now 5000 s gives 5000, and a
        // second call in the same second gives 5001.
        long next = Math.max(last + 1, System.currentTimeMillis() / 1000);
        // commit writes synchronously before the number is returned, and the method is
        // synchronized, so two callers cannot read the same last value.
        SharedPreferencesUtil.getEditor().putLong(KEY_LAST_TRANSACTION_REF_ID, next).commit();
        return String.valueOf(next);
    }

    public static Picasso getPicassoIntance(Context context) {
        return Picasso.with(context);
    }

    /**
     * Opens url; a device that cannot handle it gets alternativeUrl.
     */
    public static Intent getViewActivityIntent(Context context, String url, String alternativeUrl) {
        // A null url is parsed as an empty URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        // The fallback is used only when a context is given, no activity resolves url, and
        // alternativeUrl is not null.
        if (context != null && intent.resolveActivity(context.getPackageManager()) == null && alternativeUrl != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alternativeUrl));
        }
        // NEW_TASK lets the intent be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void showPopupOnLongClick(View view, String description, Context context) {
        // A missing or empty description leaves the view's existing long-click listener in place.
        if (view == null || description == null || description.isEmpty()) return;
        view.setOnLongClickListener(v -> {
            Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /**
     * True on the common emulator images, judged from the build properties.
     */
    public static boolean isEmulator() {
        // One matching property is enough to report an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk");
    }
}
