/*
 * Frame-rate requirement tagged FPS_RANGE; the no-argument constructor fixes both bounds at 60
 * fps, while DEFAULT_FPS_RANGE separately holds 30 to 30.
 */
package app.camera.features;

import android.util.Range;

public final class FpsRangeFeature extends N.a_2 {
    public static final Range DEFAULT_FPS_RANGE = new Range<>(30, 30);
    public final int minFps;
    public final int maxFps;
    public final CameraFeatureType type = CameraFeatureType.FPS_RANGE;

    public FpsRangeFeature() {
        // Min and max are equal, so the range pins a constant 60 fps rather than a span.
        this.minFps = 60;
        this.maxFps = 60;
    }

    @Override // N.a_2
    public final CameraFeatureType a() {
        return this.type;
    }

    @Override // N.a_2
    public final String toString() {
        return org.conscrypt.a_2.i(new StringBuilder("FpsRangeFeature(minFps=").append(this.minFps).append(", maxFps="), this.maxFps, ')');
    }
}
