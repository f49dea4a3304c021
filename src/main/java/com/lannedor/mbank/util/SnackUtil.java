/*
 * Builds and shows the app's snack bars: a message coloured by SnackType with the app font, an
 * optional action button, and ready-made messages for an unfinished registration and for SMS
 * requests that were not sent or hit the sending limit. Duration follows Snackbar: 0 long,
 * -1 short, -2 until dismissed, a positive value in milliseconds.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.SnackType;

public class SnackUtil {

    private SnackUtil() {
    }

    public static Snackbar makeSnackBar(Context context, View view, int duration, SnackType type, String message) {
        return makeSnackBar(context, view, duration, type, message, null, null, null);
    }

    /**
     * With actionText and action, the bar gets a button; fontSize changes the text size step.
     */
    public static Snackbar makeSnackBar(Context context, View view, int duration, SnackType type, String message,
                                        String actionText, View.OnClickListener action, FontSize fontSize) {
        if (view == null) return null;
        Context ctx = context != null ? context : MBankApplication.appContext;
        Snackbar snackbar = Snackbar.make(view, message == null ? "" : message, duration);
        View snackView = snackbar.getView();
        snackView.setBackgroundColor(ContextCompat.getColor(ctx, backgroundColor(type)));
        TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
        if (textView != null) {
            textView.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
            textView.setMaxLines(4);
            if (fontSize != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + FontSize.getDifferentSize(fontSize));
            }
        }
        if (actionText != null && action != null) {
            snackbar.setAction(actionText, action);
            snackbar.setActionTextColor(ContextCompat.getColor(ctx, R.color.white));
        }
        snackbar.show();
        return snackbar;
    }

    private static int backgroundColor(SnackType type) {
        if (type == null) return R.color.gray_dark;
        switch (type) {
            case ERROR:
                return R.color.red;
            case WARNING:
                return R.color.season_autumn;
            case INFO:
                return R.color.green_dark;
            default:
                return R.color.gray_dark;
        }
    }

    public static Snackbar makeRegisterNotCompleteSnackBar(Fragment fragment) {
        if (fragment == null) return null;
        return makeRegisterNotCompleteSnackBar(fragment.getActivity(), fragment.getView());
    }

    public static Snackbar makeRegisterNotCompleteSnackBar(Context context, View view) {
        return makeRegisterNotCompleteSnackBar(context, view, null);
    }

    /**
     * With a listener, the bar offers to continue the registration.
     */
    public static Snackbar makeRegisterNotCompleteSnackBar(Context context, View view, View.OnClickListener onContinue) {
        Context ctx = context != null ? context : MBankApplication.appContext;
        return makeSnackBar(ctx, view, 0, SnackType.WARNING, ctx.getString(R.string.guest_user),
                onContinue == null ? null : ctx.getString(R.string.continuation), onContinue, null);
    }

    /**
     * resultCode is the SMS manager's result, shown after the message.
     */
    public static Snackbar makeSmsNotSentSnackBar(Context context, View view, int resultCode) {
        Context ctx = context != null ? context : MBankApplication.appContext;
        return makeSnackBar(ctx, view, 0, SnackType.ERROR, ctx.getString(R.string.send_request_error) + " (" + resultCode + ")");
    }

    public static Snackbar makeSmsOverloadSnackBar(Context context, View view) {
        Context ctx = context != null ? context : MBankApplication.appContext;
        return makeSnackBar(ctx, view, 0, SnackType.WARNING, ctx.getString(R.string.send_request_error));
    }
}
