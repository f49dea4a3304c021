/*
 * Confirms removing a registered cheque (delete_cheque_dialog). Confirming hands the cheque to
 * EventDeleteModeListener.onChequeDelete, which removes it at the bank; the page dismisses the
 * dialog once the bank confirms.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.interfaces.EventDeleteModeListener;
import com.lannedor.mbank.util.StringUtil;

public class ChequeDeleteDialog extends AppCompatDialog {
    /**
     * The cheque is read only when delete is tapped, so setCheque must run before that or the
     * listener receives null.
     */
    private Event cheque;

    public ChequeDeleteDialog(Context context, @LayoutRes int layout, boolean cancelable, EventDeleteModeListener listener) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        // Delete does not close the dialog; it stays open until the page dismisses it. The
        // listener is called without a null check, so it must not be null.
        findViewById(R.id.delete_cheque_button).setOnClickListener(v -> listener.onChequeDelete(cheque));
        findViewById(R.id.delete_cheque_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Builds the text as the confirmation string, a line break, then the cheque number, " - " and
     * the formatted amount. A null cheque throws here.
     */
    public void setCheque(Event cheque) {
        this.cheque = cheque;
        ((TextView) findViewById(R.id.delete_cheque_text)).setText(getContext().getString(R.string.cheque_delete_confirm)
                + "\n" + cheque.getChequeNumber() + " - " + StringUtil.getFormatAmount(cheque.getAmount(), true));
    }
}
