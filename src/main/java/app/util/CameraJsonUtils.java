/*
 * Holds two static helpers: a check on a camera's REQUEST_AVAILABLE_CAPABILITIES characteristic,
 * and a recursive converter that turns Java values into values org.json can store. The converter
 * maps collections and arrays to JSONArray and maps to JSONObject. It keeps boxed primitives and
 * strings as they are, and returns null for values it cannot convert.
 */
package app.util;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import app.camera.CameraUnavailableException;
import app.cameradevices.CameraDevices;
import app.camerapipe.CameraIds;
import app.camerapipe.CameraMetadata;
import app.collections.ArraysKt;
import app.runtime.ParamCheckKt;
import camera.capture.MetadataReader;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CameraJsonUtils {
    public static final boolean hasBackwardCompatibleCapability(CameraDevices cameraDevices, String cameraId) throws CameraUnavailableException {
        ParamCheckKt.checkParameter(cameraId, "cameraId");
        ParamCheckKt.checkParameter(cameraDevices, "cameraDevices");
        // With a build fingerprint of "robolectric" the metadata is never read and the answer is
        // true.
        if (ParamCheckKt.areEqual(Build.FINGERPRINT, "robolectric")) {
            Logger2.log(3, "CXCP");
            return true;
        }
        try {
            // Lets the catch below compile.
            if (false) {
                throw (CameraAccessException) null;
            }
            CameraIds.create(cameraId);
            CameraMetadata metadata = CameraDevices.metadataOf(cameraDevices, cameraId);
            CameraCharacteristics.Key key = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES;
            ParamCheckKt.checkValue(key, "REQUEST_AVAILABLE_CAPABILITIES");
            int[] capabilities = (int[]) ((MetadataReader) metadata).get(key);
            // A camera that reports no capability array counts as lacking the capability;
            // otherwise the result comes from ArraysKt.contains for the value 0 and the array.
            if (capabilities != null) {
                return ArraysKt.contains(0, capabilities);
            }
            return false;
        } catch (CameraAccessException e) {
            // An access failure is logged and rethrown as CameraUnavailableException, with the
            // original exception as its cause.
            Logger2.log(6, "CXCP");
            throw new CameraUnavailableException(e);
        }
    }

    public static Object toJsonValue(Object obj) {
        if (obj == null) {
            // Null becomes JSONObject.NULL so that it can be stored in a JSONArray or JSONObject.
            return JSONObject.NULL;
        }
        if ((obj instanceof JSONArray) || (obj instanceof JSONObject) || obj.equals(JSONObject.NULL)) {
            return obj;
        }
        try {
            if (obj instanceof Collection) {
                JSONArray jSONArray = new JSONArray();
                Iterator it = ((Iterable) obj).iterator();
                while (it.hasNext()) {
                    // Each element is converted by its own call, so an element that fails to
                    // convert becomes a null entry and the rest of the array is kept.
                    jSONArray.put(toJsonValue(it.next()));
                }
                return jSONArray;
            }
            // Reflection also handles primitive arrays: int[]{1, 2} becomes [1, 2], with each
            // element boxed by Array.get.
            if (obj.getClass().isArray()) {
                JSONArray jSONArray2 = new JSONArray();
                int length = Array.getLength(obj);
                for (int i = 0; i < length; i++) {
                    jSONArray2.put(toJsonValue(Array.get(obj, i)));
                }
                return jSONArray2;
            }
            if (obj instanceof Map) {
                JSONObject jSONObject = new JSONObject();
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                    // Keys are cast to String, so a map with an Integer key throws
                    // ClassCastException, which the catch below turns into null for the whole map.
                    jSONObject.put((String) entry.getKey(), toJsonValue(entry.getValue()));
                }
                return jSONObject;
            }
            if (!(obj instanceof Boolean) && !(obj instanceof Byte) && !(obj instanceof Character) && !(obj instanceof Double) && !(obj instanceof Float) && !(obj instanceof Integer) && !(obj instanceof Long) && !(obj instanceof Short)) {
                if (obj instanceof String) {
                    return obj;
                }
                // Any other object is kept only as its toString, and only when its class is in a
                // java.* package, such as java.util.Date; a class from any other package converts
                // to null.
                String name = obj.getClass().getPackage().getName();
                if (!name.startsWith("java.")) {
                    return null;
                }
                return obj.toString();
            }
            return obj;
        } catch (Exception ignored) {
            // Any exception raised while converting this value is swallowed and reported as null.
            return null;
        }
    }
}
