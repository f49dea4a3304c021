package records;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stand-in for Kotlin's Collection.plus(Iterable) (kotlin.collections.CollectionsKt) under a renamed name. */
public final class NotificationRecord {
    private NotificationRecord() {
    }

    /** A new list with the elements of first followed by those of second. */
    public static <T> List<T> concat(Collection<? extends T> first, Iterable<? extends T> second) {
        return CollectionsKt.plus(first, second);
    }
}
