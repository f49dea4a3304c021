/*
 * Told when a step of the event wizard is done: a card added, or the period step completed.
 */
package com.lannedor.mbank.interfaces;

public interface EventWizardListener {
    void onAddCardComplte(String pan);

    void onStep2Complete();
}
