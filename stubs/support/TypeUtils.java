package support;

import java.lang.reflect.Type;

import com.squareup.moshi.Types;

/** Stand-in for Moshi's Types helpers (newParameterizedType, getRawType) under the renamed name the SDK uses. */
public final class TypeUtils {
    private TypeUtils() {
    }

    public static Type parameterizedType(Type raw, Type... arguments) {
        return Types.newParameterizedType(raw, arguments);
    }

    /** Moshi's Types.getRawType: the class behind a type, e.g. LinkedHashMap for LinkedHashMap<String, Object>. */
    public static Class<?> rawType(Type type) {
        return Types.getRawType(type);
    }
}
