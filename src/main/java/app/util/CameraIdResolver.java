/*
 * Maps a requested lens facing to a camera id string by reading the LENS_FACING characteristic of
 * one fixed camera id, and returns null for a null facing, for any facing other than 1 or 0, for a
 * facing that does not match and for a failed query.
 */
package app.util;

import android.hardware.camera2.CameraCharacteristics;

import app.cache.IdCache;
import app.cameradevices.CameraDevices;
import app.camerapipe.CameraIds;
import app.camerapipe.CameraMetadata;
import app.camerapipe.CameraQueryException;
import app.runtime.ParamCheckKt;
import camera.capture.MetadataReader;

public abstract class CameraIdResolver {
    public static ir.dorravo.lifecycle.h_2 lifecycleListener;
    public static IdCache cameraIdCache;

    public static String findCameraIdByFacing(CameraDevices cameraDevices, Integer facing) {
        if (facing != null) {
            try {
                if (facing.intValue() == 1) {
                    CameraIds.create("0");
                    CameraMetadata metadata = CameraDevices.metadataOf(cameraDevices, "0");
                    CameraCharacteristics.Key key = CameraCharacteristics.LENS_FACING;
                    ParamCheckKt.checkValue(key, "LENS_FACING");
                    // The value is compared as an Integer only when present, so a camera that
                    // lacks the key falls through to null.
                    Object lensFacing = ((MetadataReader) metadata).get(key);
                    if (lensFacing != null && ((Integer) lensFacing).intValue() == 1) {
                        return "1";
                    }
                } else if (facing.intValue() == 0) {
                    CameraIds.create("1");
                    CameraMetadata metadata2 = CameraDevices.metadataOf(cameraDevices, "1");
                    CameraCharacteristics.Key key2 = CameraCharacteristics.LENS_FACING;
                    ParamCheckKt.checkValue(key2, "LENS_FACING");
                    Object lensFacing2 = ((MetadataReader) metadata2).get(key2);
                    if (lensFacing2 != null && ((Integer) lensFacing2).intValue() == 0) {
                        return "0";
                    }
                }
            } catch (CameraQueryException e) {
                // A CameraQueryException from the lookup is logged and swallowed, so the caller
                // sees null just as for a mismatch.
                Logger2.log(6, "CXCP");
            }
        }
        return null;
    }
}
