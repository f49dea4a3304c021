package records;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Stand-in for Kotlin's mapOf(pair) (kotlin.collections.MapsKt) under a renamed name. */
public final class MapCapacityKt {
    private MapCapacityKt() {
    }

    /** A one-entry map from the pair's first to its second. */
    public static <K, V> Map<K, V> create(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }
}
