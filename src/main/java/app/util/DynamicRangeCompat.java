/*
 * Provides a near-zero test for floats and builds the dynamic range object for a camera. On API 33
 * and higher it wraps the camera's DynamicRangeProfiles. On older API levels, or when the camera
 * reports no profiles, it returns DynamicRangeDefaults.DEFAULT.
 */
package app.util;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.os.Build;

import app.camerapipe.CameraMetadata;
import app.control.ControllerCallback;
import app.dynamicrange.DynamicRangeDefaults;
import app.dynamicrange.DynamicRangeProfilesWrapper;
import app.runtime.ParamCheckKt;
import camera.capture.MetadataReader;

public abstract class DynamicRangeCompat {
    public static boolean isNearZero(float f) {
        // This is true only for ±0 and ±Float.MIN_VALUE: ulp(0) is Float.MIN_VALUE, so 0 passes,
        // while 1.0f fails because 1 is far above 2 × 1.19e-7.
        return Math.abs(f) < Math.ulp(Math.abs(f)) * 2.0d;
    }

    public static ControllerCallback toDynamicRangesCompat(CameraMetadata cameraMetadata) {
        ParamCheckKt.checkParameter(cameraMetadata, "cameraMetadata");
        ControllerCallback controllerCallback = null;
        if (Build.VERSION.SDK_INT >= 33) {
            CameraCharacteristics.Key key = CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES;
            ParamCheckKt.checkValue(key, "REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES");
            DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) ((MetadataReader) cameraMetadata).get(key);
            if (dynamicRangeProfiles != null) {
                if (Build.VERSION.SDK_INT < 33) {
                    throw new IllegalStateException(org.conscrypt.a_2.h(Build.VERSION.SDK_INT, "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher. is not supported on API ", " (requires API 33)").toString());
                }
                controllerCallback = new ControllerCallback(new DynamicRangeProfilesWrapper(dynamicRangeProfiles), 4);
            }
        }
        // A null controllerCallback covers both fallbacks, an API level below 33 and a missing
        // profiles value.
        return controllerCallback == null ? DynamicRangeDefaults.DEFAULT : controllerCallback;
    }
}
