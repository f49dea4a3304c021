/*
 * Told which of the two buttons of a dialog was tapped.
 */
package com.lannedor.mbank.interfaces;

public interface DoubleButtonListener {
    void onPositiveButton();

    void onNegativeButton();
}
