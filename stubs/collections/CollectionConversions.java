package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for Kotlin's toMutableSet / toList copies (kotlin.collections.CollectionsKt) under the renamed name the SDK uses. */
public final class CollectionConversions {
    private CollectionConversions() {
    }

    public static <T> Set<T> copyToSet(Collection<? extends T> items) {
        return new LinkedHashSet<>(items);
    }

    public static <T> List<T> copyToList(Collection<? extends T> items) {
        return new ArrayList<>(items);
    }
}
