/*
 * Receives the period (in days) chosen for a regular event, or the news that choosing was cancelled.
 */
package com.lannedor.mbank.interfaces;

public abstract class ChoosePeriodListener {
    public abstract void onNewPeriodChoose(int newPeriod);

    public abstract void onPeriodChooseCancel();
}
