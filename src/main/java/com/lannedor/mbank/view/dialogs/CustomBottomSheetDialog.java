/*
 * Base of the app's bottom-sheet dialogs. The layout is inflated into b when the dialog is made
 * and registerWidgets looks up its views at once, so callers may set the dialog up before showing
 * it; setData and setListeners run when the dialog is first shown.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class CustomBottomSheetDialog extends BottomSheetDialog {
    protected View b;

    public CustomBottomSheetDialog(Context context, @LayoutRes int layout, boolean cancelable) {
        super(context);
        b = LayoutInflater.from(context).inflate(layout, null);
        setContentView(b);
        setCancelable(cancelable);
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
}
