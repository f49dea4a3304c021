/*
 * Told which of the two buttons of a dialog was tapped.
 */
package com.lannedor.mbank.interfaces;

public abstract class PosetiveNagetiveListener {
    public abstract void onPositive();

    public abstract void onNegative();
}
