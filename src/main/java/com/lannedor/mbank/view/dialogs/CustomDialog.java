/*
 * A notice shown once a step is done: a title, an optional subtitle, a description and one action
 * button, which runs the given action and closes the notice.
 */
package com.lannedor.mbank.view.dialogs;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class CustomDialog {

    public void showDialog(Activity activity, String title, String subtitle, String description, String buttonText, Runnable action) {
        if (activity == null || activity.isFinishing())
            return;
        String message = TextUtils.isEmpty(subtitle) ? description : subtitle + "\n" + description;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (d, which) -> {
                    if (action != null)
                        action.run();
                })
                .show();
    }
}
