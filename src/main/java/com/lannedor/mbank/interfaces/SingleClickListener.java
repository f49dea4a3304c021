/*
 * Click listener that passes a click on only when the last one passed on is at least
 * MIN_CLICK_INTERVAL ms old, so fast repeated taps run the wrapped listener once.
 */
package com.lannedor.mbank.interfaces;

import android.os.SystemClock;
import android.view.View;

public class SingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private final View.OnClickListener onClickListener;

    /**
     * Time of the last click passed on, or 0 before the first; kept per listener, so two views
     * with their own listeners do not block each other.
     */
    private long lastClickTime = 0;

    public SingleClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * For example, taps at 0, 400 and 1100 ms after the first pass on the first and the third.
     */
    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL)
            return;
        lastClickTime = now;
        onClickListener.onClick(v);
    }
}
