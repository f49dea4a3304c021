package app.util;

import kotlin.jvm.functions.Function2;

/** Stand-in for a two-argument function call helper (a renamed library internal). */
public final class FunctionInvoker {
    private FunctionInvoker() {
    }

    @SuppressWarnings("unchecked")
    public static Object invoke(Object function, Object first, Object second) {
        return ((Function2<Object, Object, Object>) function).invoke(first, second);
    }
}
