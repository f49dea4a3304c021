/*
 * A toast for an informative message of a screen.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.widget.Toast;

public class MessageToast {
    private final Context context;
    private final String message;

    public MessageToast(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public void show(int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
