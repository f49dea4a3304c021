package typeutil;

import java.lang.reflect.Type;

import com.squareup.moshi.Types;

/** Stand-in for Moshi's Types.newParameterizedType under the renamed name the SDK storage uses. */
public final class TypeFactory {
    private TypeFactory() {
    }

    public static Type parameterized(Type raw, Type... arguments) {
        return Types.newParameterizedType(raw, arguments);
    }
}
