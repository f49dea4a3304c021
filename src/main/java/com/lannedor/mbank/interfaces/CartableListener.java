/*
 * Told that the user confirmed a cartable action, with the note entered for it.
 */
package com.lannedor.mbank.interfaces;

public interface CartableListener {
    void onCartableActionConfirm(String note);
}
