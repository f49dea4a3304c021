package collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Stand-in for Kotlin's Set.toList (kotlin.collections.CollectionsKt) under the renamed name the SDK uses. */
public final class SetConverter {
    private SetConverter() {
    }

    public static <T> List<T> toList(Set<? extends T> set) {
        return new ArrayList<>(set);
    }
}
