/*
 * A scroll view that takes over a touch stream from its children only when the gesture is mostly
 * vertical, leaving horizontal drags to the children. The fading edge is removed.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private final GestureDetector mGestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector's listener decides, per scroll event, whether the motion is mostly
        // vertical.
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the ScrollView would and the detector also agrees. The detector
        // is fed every event, so it always sees the initial down.
        boolean detected = mGestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev)
                && detected;
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // True when vertical travel exceeds horizontal. For example, dx 3 and dy 10 gives
            // true, while a tie gives false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
