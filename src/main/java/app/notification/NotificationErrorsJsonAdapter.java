/*
 * Converts between a JSON object with the keys "build_errs" and "validation_errs" and a
 * MessageIndex holding two maps. One map counts FailureReason values and the other counts
 * ValidationError values. The constructor builds one Moshi map adapter for each, and both
 * directions delegate the map contents to them. Reading tolerates missing, null and unknown keys.
 * Writing always emits both keys.
 */
package app.notification;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import support.TypeUtils;

import java.io.IOException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationErrorsJsonAdapter extends JsonAdapter {
    public final JsonAdapter validationErrorsAdapter;
    public final JsonAdapter buildErrorsAdapter;

    public NotificationErrorsJsonAdapter(Moshi moshi) {
        // Both adapters use the no-annotation set, so the enum keys are written by their plain
        // enum adapters, which use @Json names where an enum declares them, such as "led_format"
        // for ValidationError.
        java.lang.reflect.Type type = TypeUtils.parameterizedType(Map.class, FailureReason.class, Integer.class);
        Set annotations = Util.NO_ANNOTATIONS;
        this.buildErrorsAdapter = moshi.adapter(type, annotations, null);
        this.validationErrorsAdapter = moshi.adapter(TypeUtils.parameterizedType(Map.class, ValidationError.class, Integer.class), annotations, null);
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        LinkedHashMap buildErrors = null;
        LinkedHashMap validationErrors = null;
        while (reader.hasNext()) {
            // selectName returns 0 for "build_errs", 1 for "validation_errs" and -1 for any other
            // name. The options are rebuilt on every pass of the loop.
            int i = reader.selectName(JsonReader.Options.of("build_errs", "validation_errs"));
            if (i != 0) {
                if (i == 1) {
                    Map map2 = (Map) this.validationErrorsAdapter.fromJson(reader);
                    if (map2 != null) {
                        validationErrors = collections.MapConversions.toLinkedMap(map2);
                    } else {
                        // An explicit JSON null clears any map read earlier under the same key. If
                        // a key repeats, the last value wins.
                        validationErrors = null;
                    }
                } else {
                    // A -1 result from selectName leaves the name unread, so the name and then its
                    // value must be skipped to move on to the next entry.
                    reader.skipName();
                    reader.skipValue();
                }
            } else {
                Map map2 = (Map) this.buildErrorsAdapter.fromJson(reader);
                if (map2 != null) {
                    buildErrors = collections.MapConversions.toLinkedMap(map2);
                } else {
                    buildErrors = null;
                }
            }
        }
        reader.endObject();
        // Missing or null maps become empty LinkedHashMaps, so MessageIndex never receives null.
        // For example, {"build_errs":null} gives two empty maps.
        return new MessageIndex(buildErrors = buildErrors != null ? buildErrors : new LinkedHashMap<>(), validationErrors != null ? validationErrors : new LinkedHashMap<>());
    }

    @Override
    public final void toJson(JsonWriter writer, Object value) throws IOException {
        MessageIndex index = (MessageIndex) value;
        Intrinsics.checkNotNullParameter(writer, "writer");
        writer.beginObject();
        writer.name("build_errs");
        // For a null index, both keys are still written, each with a null value.
        LinkedHashMap buildErrors = index != null ? index.byId : null;
        this.buildErrorsAdapter.toJson(writer, buildErrors);
        writer.name("validation_errs");
        LinkedHashMap validationErrors = index != null ? index.byKey : null;
        this.validationErrorsAdapter.toJson(writer, validationErrors);
        writer.endObject();
    }
}
