package intrinsics;

import java.util.Collection;

import kotlin.jvm.internal.CollectionToArray;

/** Stand-in for Kotlin's collection-to-array helper (kotlin.jvm.internal.CollectionToArray) under a second renamed name the SDK uses. */
public final class ArrayConversion {
    private ArrayConversion() {
    }

    public static Object[] toArray(Collection<?> collection) {
        return CollectionToArray.toArray(collection);
    }

    public static Object[] toArrayInto(Collection<?> collection, Object[] array) {
        return CollectionToArray.toArray(collection, array);
    }
}
