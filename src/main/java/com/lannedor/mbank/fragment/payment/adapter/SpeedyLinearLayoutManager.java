/*
 * A LinearLayoutManager that always reports a right-to-left layout direction; the constructors
 * only forward to the parent.
 */
package com.lannedor.mbank.fragment.payment.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    private static final float MILLISECONDS_PER_INCH = 0f;

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation,
                                     boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true whatever the view's real direction makes a horizontal list lay out mirrored,
     * with the first item at the right edge unless reverseLayout is set; vertical lists are
     * unaffected.
     */
    @Override
    public boolean isLayoutRTL() {
        return true;
    }
}
