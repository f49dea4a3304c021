/*
 * Callbacks of AlertDialog: onClick for its button, onSkip when it is cancelled (back or a touch
 * outside), onDismiss whenever it closes, whichever way.
 */
package com.lannedor.mbank.view.alert;

public interface AlertClickListener {
    void onClick();

    void onSkip();

    void onDismiss();
}
