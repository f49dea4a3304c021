/*
 * Asks the user to confirm a message; only the confirm button reaches the ConfirmationListener,
 * cancel just closes the dialog.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ConfirmationListener;

public class ConfirmationDialog {
    private final AlertDialog dialog;

    public ConfirmationDialog(Context context, String message, boolean cancelable, ConfirmationListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, (d, which) -> listener.onConfirm())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
