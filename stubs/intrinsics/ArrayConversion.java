package intrinsics;

import java.util.Collection;

/**
 * Stand-in for Kotlin's collection-to-array helpers (kotlin.jvm.internal.CollectionToArray) under the renamed
 * names the SDK's collection wrappers use.
 */
public final class ArrayConversion {
    private ArrayConversion() {
    }

    public static Object[] toArray(Collection<?> collection) {
        return kotlin.jvm.internal.CollectionToArray.toArray(collection);
    }

    public static Object[] toArrayInto(Collection<?> collection, Object[] array) {
        return kotlin.jvm.internal.CollectionToArray.toArray(collection, array);
    }
}
