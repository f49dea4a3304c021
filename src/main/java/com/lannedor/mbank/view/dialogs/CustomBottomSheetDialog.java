/*
 * Base of the app's bottom-sheet dialogs. The layout is inflated into b when the dialog is made
 * and registerWidgets looks up its views at once, so callers may set the dialog up before showing
 * it; setData and setListeners run when the dialog is first shown. Subclasses hear a cancel in
 * onCancel and every close in onDismiss.
 */
package com.lannedor.mbank.view.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class CustomBottomSheetDialog extends BottomSheetDialog {
    protected View b;
    protected Context context;
    protected Activity activity;

    public CustomBottomSheetDialog(Context context, @LayoutRes int layout, boolean cancelable) {
        super(context);
        this.context = context;
        if (context instanceof Activity)
            activity = (Activity) context;
        b = LayoutInflater.from(context).inflate(layout, null);
        setContentView(b);
        setCancelable(cancelable);
        setOnCancelListener(dialog -> onCancel());
        setOnDismissListener(dialog -> onDismiss());
        registerWidgets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
        setListeners();
    }

    public abstract void registerWidgets();

    public void setData() {
    }

    public void setListeners() {
    }

    /**
     * Called when the user cancels the dialog (back or a touch outside).
     */
    public void onCancel() {
    }

    /**
     * Called whenever the dialog closes.
     */
    public void onDismiss() {
    }

    /**
     * An SMS verification code arrived while the dialog shows; a dialog that asks for one takes
     * it here.
     */
    public void onCodeReceived(String code) {
    }
}
