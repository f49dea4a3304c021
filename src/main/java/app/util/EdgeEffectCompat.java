/*
 * Tracks EdgeEffect pull distance across API levels, delegating to EdgeEffectApi31 from API 31
 * upward.
 */
package app.util;

import android.os.Build;
import android.widget.EdgeEffect;

import app.widget.EdgeEffectApi31;

public abstract class EdgeEffectCompat {
    public static float getDistance(EdgeEffect edgeEffect) {
        // Below API 31 no stored distance can be read, so 0 is reported.
        return Build.VERSION.SDK_INT >= 31 ? EdgeEffectApi31.getDistance(edgeEffect) : 0.0f;
    }

    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        }
        edgeEffect.onPull(deltaDistance, displacement);
        // The pull is applied with onPull, and the whole deltaDistance is returned as consumed.
        return deltaDistance;
    }
}
