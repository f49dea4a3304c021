package app.notification;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.w_2;

import support.TypeUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Moshi adapter for MessageIndex as a JSON object: build_errs maps FailureReason to a count, and
 * validation_errs maps ValidationError to a count.
 */
public final class NotificationErrorsJsonAdapter extends JsonAdapter {
    public final JsonAdapter validationErrorsAdapter;
    public final JsonAdapter buildErrorsAdapter;

    public NotificationErrorsJsonAdapter(Moshi moshi) {
        reflection.ParameterizedTypeRef type = TypeUtil.parameterized(Map.class, FailureReason.class, Integer.class);
        Set annotations = reflection.AnnotationSets.NONE;
        this.buildErrorsAdapter = moshi.adapter(type, annotations, null);
        this.validationErrorsAdapter = moshi.adapter(TypeUtil.parameterized(Map.class, ValidationError.class, Integer.class), annotations, null);
    }

    @Override
    public final Object fromJson(JsonReader reader) {
        runtime.ParamCheckKt.checkParameterNotNull(reader, "reader");
        reader.c();
        LinkedHashMap buildErrors = null;
        LinkedHashMap validationErrors = null;
        while (reader.q()) {
            int i = reader.T(w_2.a("build_errs", "validation_errs"));
            // Result 0 selects build_errs and 1 selects validation_errs, in the order the names
            // are listed.
            if (i != 0) {
                if (i == 1) {
                    // A null from the adapter clears the map. A repeated key replaces the earlier
                    // value.
                    Map map2 = (Map) this.validationErrorsAdapter.fromJson(reader);
                    if (map2 != null) {
                        validationErrors = collections.MapsUtil.toLinkedMap(map2);
                    } else {
                        validationErrors = null;
                    }
                }
            } else {
                Map map2 = (Map) this.buildErrorsAdapter.fromJson(reader);
                if (map2 != null) {
                    buildErrors = collections.MapsUtil.toLinkedMap(map2);
                } else {
                    buildErrors = null;
                }
            }
        }
        reader.f();
        // A missing or null map becomes an empty LinkedHashMap, so the MessageIndex built here
        // never holds a null map.
        return new MessageIndex(buildErrors = buildErrors != null ? buildErrors : new LinkedHashMap<>(), validationErrors != null ? validationErrors : new LinkedHashMap<>());
    }

    @Override
    public final void toJson(JsonWriter writer, Object value) {
        MessageIndex index = (MessageIndex) value;
        runtime.ParamCheckKt.checkParameterNotNull(writer, "writer");
        writer.c();
        writer.v("build_errs");
        // A null index passes null to both map adapters.
        LinkedHashMap buildErrors = index != null ? index.byId : null;
        this.buildErrorsAdapter.toJson(writer, buildErrors);
        writer.v("validation_errs");
        LinkedHashMap validationErrors = index != null ? index.byKey : null;
        this.validationErrorsAdapter.toJson(writer, validationErrors);
        writer.p();
    }
}
