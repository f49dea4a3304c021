package app.widget;

import android.widget.EdgeEffect;

/**
 * Stand-in for AndroidX's API 31 edge-effect helper (a renamed library internal): the stretch
 * distance calls that EdgeEffect has from API 31 on.
 */
public final class EdgeEffectApi31 {
    private EdgeEffectApi31() {
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }

    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}
