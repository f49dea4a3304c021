package records;

import java.util.Set;

import kotlin.collections.SetsKt;

/** Stand-in for Kotlin's Set.plus(Iterable) (kotlin.collections.SetsKt) under a renamed name. */
public final class SetOperations {
    private SetOperations() {
    }

    /** A new set with the elements of first and then those of second, each once, in that order. */
    public static <T> Set<T> union(Set<? extends T> first, Iterable<? extends T> second) {
        return SetsKt.plus(first, second);
    }
}
