package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import common.KeyedValue;

/** Stand-in for Kotlin's mapOf(vararg pairs) (kotlin.collections.MapsKt). */
public final class MapBuilders {
    private MapBuilders() {
    }

    public static Map<Object, Object> mapOf(KeyedValue[] pairs) {
        // No pairs give a new map; Kotlin returns emptyMap().
        Map<Object, Object> map = new LinkedHashMap<>(MapCapacity.capacityFor(pairs.length));
        for (KeyedValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
