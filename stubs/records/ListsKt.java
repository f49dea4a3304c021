package records;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stand-in for Kotlin's listOf/mutableListOf helpers (kotlin.collections.CollectionsKt) under a renamed name. */
public final class ListsKt {
    private ListsKt() {
    }

    /** listOf(element): an immutable one-element list. */
    public static <T> List<T> singleList(T element) {
        return CollectionsKt.listOf(element);
    }

    /** listOf(*elements): the elements as a list, or the empty list for an empty array. */
    public static <T> List<T> arrayToList(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    /** mutableListOf(*elements): a new ArrayList holding the elements. */
    public static <T> List<T> arrayToMutableList(T[] elements) {
        return CollectionsKt.mutableListOf(elements);
    }
}
