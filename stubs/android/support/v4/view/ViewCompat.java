/*
 * Stand-in for android.support.v4.view.ViewCompat of the old support library
 * (com.android.support:support-compat, not in the build's offline repository). animated-svg-view,
 * which draws the splash logo, calls this one member: the view redraws on the next animation frame.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
