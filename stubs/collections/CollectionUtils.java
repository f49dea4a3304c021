package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Stand-in for Kotlin's collection helpers (kotlin.collections.CollectionsKt) under a renamed name. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> List<T> toMutableList(Collection<? extends T> items) {
        return new ArrayList<>(items);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> T single(List<? extends T> items) {
        return CollectionsKt.single(items);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String joinToString(Iterable items, String separator, String prefix, String postfix, Function1 transform, int mask) {
        // The mask is ignored, so a null separator goes on as it is, where Kotlin's
        // default-argument bridge puts ", " in its place.
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", transform);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static StringBuilder joinTo(Iterable items, StringBuilder builder, String separator, String prefix, String postfix, Function1 transform, int mask) {
        return (StringBuilder) CollectionsKt.joinTo(items, builder, separator, prefix, postfix, -1, "...", transform);
    }
}
