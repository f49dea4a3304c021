/*
 * Converts dp values to pixels with the screen density.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtil {

    private DimenUtil() {
    }

    public static float dp2px(Context context, float dp) {
        // Multiplies dp by the display density; for example 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2pixel(Context context, int dp) {
        // Rounds to the nearest pixel, so 1.5 px becomes 2.
        return Math.round(dp2px(context, dp));
    }
}
