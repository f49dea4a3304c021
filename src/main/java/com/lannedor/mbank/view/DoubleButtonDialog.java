/*
 * A message with two buttons; the positive and negative button each report to the
 * DoubleButtonListener and close the dialog.
 */
package com.lannedor.mbank.view;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.lannedor.mbank.interfaces.DoubleButtonListener;

/**
 * Wraps a platform AlertDialog that is built once in the constructor and kept, so show only
 * displays that same dialog.
 */
public class DoubleButtonDialog {
    private final AlertDialog dialog;

    public DoubleButtonDialog(Context context, @StringRes int message, @StringRes int positive, @StringRes int negative,
                              DoubleButtonListener listener, boolean cancelable) {
        // Resolves the three string resources through the context and then delegates, so both
        // constructors build the same dialog; an id that does not exist makes getString throw.
        this(context, context.getString(message), context.getString(positive), context.getString(negative), listener, cancelable);
    }

    public DoubleButtonDialog(Context context, String message, String positive, String negative,
                              DoubleButtonListener listener, boolean cancelable) {
        // The builder's buttons close the dialog on their own after their callback runs. When
        // cancelable is true, back or a touch outside closes it without calling either listener
        // method.
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (d, which) -> {
                    // A null listener is allowed, and each button then only closes the dialog.
                    if (listener != null)
                        listener.onPositiveButton();
                })
                .setNegativeButton(negative, (d, which) -> {
                    if (listener != null)
                        listener.onNegativeButton();
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
