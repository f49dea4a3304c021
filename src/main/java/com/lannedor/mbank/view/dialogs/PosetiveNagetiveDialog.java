/*
 * A yes/no question; yes reports onPositive and no reports onNegative to the listener.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.PosetiveNagetiveListener;

public class PosetiveNagetiveDialog {
    /**
     * The dialog is built once in the constructor, so show() can be called again to show the same
     * message and buttons.
     */
    private final AlertDialog dialog;

    public PosetiveNagetiveDialog(Context context, String message, boolean cancelable, PosetiveNagetiveListener listener) {
        // AlertDialog closes itself after either button's callback, so the listener need not
        // dismiss it. A back press, allowed only when cancelable, reports neither callback.
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.yes, (d, which) -> listener.onPositive())
                .setNegativeButton(R.string.no, (d, which) -> listener.onNegative())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
