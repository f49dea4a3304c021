package collections;

import java.util.Collections;
import java.util.List;

/** Stand-in for Kotlin's list helpers (kotlin.collections.CollectionsKt). */
public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }

    public static void throwIndexOverflow() {
        kotlin.collections.CollectionsKt.throwIndexOverflow();
    }
}
