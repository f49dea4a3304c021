/*
 * A toast for an error message, shown from anywhere: it needs no screen, only the application.
 */
package com.lannedor.mbank.view;

import android.widget.Toast;

import com.lannedor.mbank.MBankApplication;

public class ErrorToast {
    private final String message;

    public ErrorToast(String message) {
        this.message = message;
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public void show(int duration) {
        Toast.makeText(MBankApplication.appContext, message, duration).show();
    }
}
