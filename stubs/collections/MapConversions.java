package collections;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Kotlin's Map.toMutableMap (kotlin.collections.MapsKt) under the renamed name the SDK uses: an ordered copy. */
public final class MapConversions {
    private MapConversions() {
    }

    public static <K, V> LinkedHashMap<K, V> toLinkedMap(Map<? extends K, ? extends V> map) {
        return new LinkedHashMap<>(map);
    }
}
