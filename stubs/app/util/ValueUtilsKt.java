package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

/**
 * Stand-in for Kotlin's value equality and hash helpers (a renamed library internal) that the web
 * view option classes use in equals and hashCode.
 */
public final class ValueUtilsKt {
    private ValueUtilsKt() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static int hashCodeOf(Object value) {
        return Objects.hashCode(value);
    }
}
