/*
 * Told when a SwipeButton becomes active (swiped to the end) or inactive again.
 */
package com.lannedor.mbank.view.top.charge.net.view.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
