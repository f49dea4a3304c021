package collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in for Kotlin's listOf helpers (kotlin.collections.CollectionsKt) under a renamed name. */
public final class ListsKt {
    private ListsKt() {
    }

    public static <T> List<T> listOfArray(T[] items) {
        return Arrays.asList(items);
    }

    public static <T> List<T> listOfSingle(T item) {
        return Collections.singletonList(item);
    }
}
