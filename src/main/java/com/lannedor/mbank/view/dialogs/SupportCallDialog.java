/*
 * Offers a call to the bank's support line from the password screen's help icon.
 */
package com.lannedor.mbank.view.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.lannedor.mbank.R;

public class SupportCallDialog {
    /**
     * The field keeps only the dialog built by the last showDialog call, and each call builds a
     * new one.
     */
    private AlertDialog dialog;

    public void showDialog(Activity activity) {
        // The same string is both shown and dialled, so changing the resource changes both.
        String number = activity.getString(R.string.bank_support_tel_number);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself. Cancel closes the dialog without any action.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.support)
                .setMessage(number)
                .setPositiveButton(R.string.call, (d, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))))
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }
}
