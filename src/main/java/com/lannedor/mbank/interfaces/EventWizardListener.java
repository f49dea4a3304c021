/*
 * Told when a step of the event wizard is done: a card added, the source and target step or the
 * period step completed.
 */
package com.lannedor.mbank.interfaces;

public interface EventWizardListener {
    void onAddCardComplte(String pan);

    void onStep1Complete();

    void onStep2Complete();
}
