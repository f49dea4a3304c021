/*
 * Builds CameraIdentifier values from a required primary camera id, an optional secondary id and a
 * CompatibilityId, where the holder-based method reads these values out of CameraInfoHolder
 * objects and delegates to the string-based one.
 */
package app.util;

import app.camera.CameraIdentifier;
import app.camerainfo.CameraInfoHolder;
import app.camerainfo.CameraInfoImpl;
import app.camerainfo.CompatibilityId;
import app.collections.ListsKt;
import app.runtime.ParamCheckKt;

import java.util.ArrayList;

public abstract class CameraIdUtils {
    public static final CameraIdentifier buildCameraIdentifier(String primaryCameraId, String secondaryCameraId, CompatibilityId compatibilityId) {
        ParamCheckKt.checkParameter(primaryCameraId, "primaryCameraId");
        // The primary id is always element 0 and the secondary, if given, becomes element 1: ("0",
        // null, c) gives ids [0], and ("0", "2", c) gives [0, 2].
        ArrayList<String> cameraIds = ListsKt.arrayListOf(new String[]{primaryCameraId});
        if (secondaryCameraId != null) {
            cameraIds.add(secondaryCameraId);
        }
        return new CameraIdentifier(cameraIds, compatibilityId);
    }

    public static final CameraIdentifier buildCameraIdentifierFrom(CameraInfoHolder primary, CameraInfoHolder secondary) {
        // Only the secondary holder may be null; primary is dereferenced directly and primary.info
        // must be a CameraInfoImpl.
        String secondaryId = secondary != null ? secondary.camera.getCameraId() : null;
        CompatibilityId compatibilityId = ((CameraInfoImpl) primary.info).compatibilityId;
        ParamCheckKt.checkValue(compatibilityId, "getCompatibilityId(...)");
        String primaryId = primary.camera.getCameraId();
        ParamCheckKt.checkValue(primaryId, "getCameraId(...)");
        return buildCameraIdentifier(primaryId, secondaryId, compatibilityId);
    }
}
