package collections;

import java.util.List;

/** Stand-in for Kotlin's Iterable.toList() (kotlin.collections.CollectionsKt.toList) under a renamed name: a read-only copy. */
public final class CollectionConversions {
    private CollectionConversions() {
    }

    public static <T> List<T> copyToList(Iterable<? extends T> items) {
        return kotlin.collections.CollectionsKt.toList(items);
    }
}
