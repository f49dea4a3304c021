/*
 * Decides whether one fixed dynamic range, F_2.e, can be used. b() first requires the
 * capabilities' supported set to contain it, then asks each config in cameraConfigs.e for its
 * allowed set, and rejects the range as soon as one set leaves it out. a() tags the feature as
 * DYNAMIC_RANGE.
 */
package app.camera.features;

import M.F_2;
import M.Q0;
import M.p0_2;

import S.G_2;

import app.util.b5_2;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class DynamicRangeFeature extends N.a_2 {
    public static final int $stable;
    public final F_2 dynamicRange = F_2.e;
    public final CameraFeatureType type = CameraFeatureType.DYNAMIC_RANGE;

    static {
        $stable = 0;
    }

    @Override // N.a_2
    public final CameraFeatureType a() {
        return this.type;
    }

    @Override // N.a_2
    public final boolean b(p0_2 cameraConfigs, G_2 cameraCapabilities) {
        Set supportedDynamicRanges = cameraCapabilities.a();
        Intrinsics.checkNotNullExpressionValue(supportedDynamicRanges, "getSupportedDynamicRanges(...)");
        supportedDynamicRanges.toString();
        toString();
        b5_2.c(3, "DynamicRangeFeature");
        F_2 dynamicRange = this.dynamicRange;
        // If the camera does not support the range, the result is false at once and no config is
        // consulted.
        if (supportedDynamicRanges.contains(dynamicRange)) {
            Iterator iterator = ((List) cameraConfigs.e).iterator();
            Set dynamicRanges;
            // every config must either leave dynamic ranges open or allow this one
            do {
                // Running out of configs, including when the list is empty, means no config
                // objected, so the range is accepted.
                if (!iterator.hasNext()) {
                    return true;
                }
                Q0 config = (Q0) iterator.next();
                dynamicRanges = config.m(cameraCapabilities);
                Objects.toString(dynamicRanges);
                toString();
                config.toString();
                b5_2.c(3, "DynamicRangeFeature");
            } while (dynamicRanges == null || dynamicRanges.contains(dynamicRange));
        }
        // Reached when the camera lacks the range, or when the loop stops because a config
        // returned a non-null set without it.
        return false;
    }

    @Override // N.a_2
    public final String toString() {
        return "DynamicRangeFeature(dynamicRange=" + this.dynamicRange + ")";
    }
}
