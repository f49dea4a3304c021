/*
 * Asks whether the user really wants to log out (and register another phone number); yes tells
 * the listener onLogoutConfirmation, no closes the dialog.
 */
package com.lannedor.mbank.view.dialogs;

import android.content.Context;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ProfileListener;

public class LogoutConfirmationDialog extends AppCompatDialog {

    public LogoutConfirmationDialog(Context context, @LayoutRes int layout, boolean cancelable, ProfileListener listener) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(cancelable);
        findViewById(R.id.yes).setOnClickListener(v -> {
            dismiss();
            listener.onLogoutConfirmation();
        });
        findViewById(R.id.no).setOnClickListener(v -> dismiss());
    }
}
