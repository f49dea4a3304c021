/*
 * Video stabilization feature tagged VIDEO_STABILIZATION; b() checks the chosen mode against the
 * camera capabilities, and the config argument plays no part in that decision.
 */
package app.camera.features;

import E1.P_2;

import M.p0_2;

import S.G_2;

import kotlin.jvm.internal.Intrinsics;

public final class VideoStabilizationFeature extends N.a_2 {
    public static final U.b_2 DEFAULT_MODE = U.b_2.OFF;
    public final U.b_2 mode;
    public final CameraFeatureType type;

    public VideoStabilizationFeature(U.b_2 videoStabilization) {
        // A null mode is rejected here with Kotlin's null-parameter exception, so mode is never
        // null afterward.
        Intrinsics.checkNotNullParameter(videoStabilization, "videoStabilization");
        this.mode = videoStabilization;
        this.type = CameraFeatureType.VIDEO_STABILIZATION;
    }

    @Override // N.a_2
    public final CameraFeatureType a() {
        return this.type;
    }

    @Override // N.a_2
    public final boolean b(p0_2 cameraConfigs, G_2 cameraCapabilities) {
        // ON and PREVIEW each need their own capability check; OFF and UNSPECIFIED need nothing,
        // so they always pass.
        switch (this.mode) {
            case ON:
                return cameraCapabilities.d();
            case PREVIEW:
                return cameraCapabilities.N();
            case OFF:
            case UNSPECIFIED:
                return true;
            default:
                throw new P_2(3);
        }
    }

    @Override // N.a_2
    public final String toString() {
        return "VideoStabilizationFeature(mode=" + this.mode.name() + ")";
    }
}
