package helpers;

import common.LazyMode;
import common.LazyRef;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/** Stand-in for Kotlin's lazy(mode, initializer) (kotlin.LazyKt). */
public final class Lazies {
    private Lazies() {
    }

    public static <T> LazyRef<T> lazy(LazyMode mode, Function0<? extends T> initializer) {
        kotlin.Lazy<? extends T> lazy = LazyKt.lazy(LazyThreadSafetyMode.valueOf(mode.name()), initializer);
        return lazy::getValue;
    }
}
