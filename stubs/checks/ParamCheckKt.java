package checks;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for Kotlin's parameter and value checks (kotlin.jvm.internal.Intrinsics, renamed) under the name the in-app view classes use. */
public final class ParamCheckKt {
    private ParamCheckKt() {
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkExpressionValue(Object value, String expression) {
        if (value == null)
            throw new NullPointerException(expression + " must not be null");
    }
}
