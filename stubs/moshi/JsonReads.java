package moshi;

import com.squareup.moshi.JsonAdapter;

import java.io.IOException;

/**
 * Stand-in for the short call form JsonAdapter.b(String) that the glue files use for Moshi's
 * JsonAdapter.fromJson(String); like Kotlin, it does not declare the IOException.
 */
public final class JsonReads {
    private JsonReads() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable error) throws T {
        throw (T) error;
    }

    @SuppressWarnings("rawtypes")
    public static Object b(JsonAdapter adapter, String json) {
        try {
            return adapter.fromJson(json);
        } catch (IOException e) {
            throw JsonReads.<RuntimeException>sneaky(e);
        }
    }
}
