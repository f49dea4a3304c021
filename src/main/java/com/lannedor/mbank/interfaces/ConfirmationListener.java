/*
 * Told when the user confirms a confirmation dialog.
 */
package com.lannedor.mbank.interfaces;

public interface ConfirmationListener {
    void onConfirm();
}
