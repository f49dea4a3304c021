package runtime;

import java.util.Collection;

import kotlin.jvm.internal.CollectionToArray;

/** Stand-in for Kotlin's collection-to-array helper (kotlin.jvm.internal.CollectionToArray) under the renamed name the SDK uses. */
public final class CollectionArrays {
    private CollectionArrays() {
    }

    public static Object[] toArray(Collection<?> collection) {
        return CollectionToArray.toArray(collection);
    }

    public static Object[] toTypedArray(Collection<?> collection, Object[] array) {
        return CollectionToArray.toArray(collection, array);
    }
}
