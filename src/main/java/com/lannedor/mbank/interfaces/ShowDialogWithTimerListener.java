/*
 * Ends of a dialog that waits with a timer (for an SMS answer): the timer ran out, the job was done,
 * or the user cancelled.
 */
package com.lannedor.mbank.interfaces;

public abstract class ShowDialogWithTimerListener {
    public abstract void onTimerFinished();

    public abstract void onJobDone();

    public abstract void onCanceled();
}
