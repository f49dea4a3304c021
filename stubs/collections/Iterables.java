package collections;

import java.util.Collection;

/** Stand-in for Kotlin's collectionSizeOrDefault (kotlin.collections.CollectionsKt). */
public final class Iterables {
    private Iterables() {
    }

    public static int sizeOrDefault(Iterable<?> items, int fallback) {
        return items instanceof Collection ? ((Collection<?>) items).size() : fallback;
    }
}
