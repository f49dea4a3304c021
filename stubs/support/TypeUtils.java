package support;

import java.lang.reflect.Type;

import com.squareup.moshi.Types;

/** Stand-in for Moshi's Types.newParameterizedType under the renamed name the SDK uses. */
public final class TypeUtils {
    private TypeUtils() {
    }

    public static Type parameterizedType(Type raw, Type... arguments) {
        return Types.newParameterizedType(raw, arguments);
    }
}
