package com.squareup.moshi;

import java.io.IOException;

/**
 * Stand-in for Moshi's merged wrapping adapters (the adapters JsonAdapter.lenient() and its siblings
 * return) under the renamed name the SDK uses. Kind 2, the one the SDK uses, reads and writes
 * leniently, so that doubles may be NaN or infinite.
 */
public final class p_2 extends JsonAdapter<Object> {
    private final JsonAdapter<Object> wrapped;

    @SuppressWarnings("unchecked")
    public p_2(JsonAdapter<?> delegate, int kind) {
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown adapter kind " + kind);
        }
        this.wrapped = (JsonAdapter<Object>) delegate.lenient();
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        return wrapped.fromJson(reader);
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        wrapped.toJson(writer, value);
    }

    @Override
    public String toString() {
        return wrapped.toString();
    }
}
