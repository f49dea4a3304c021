/*
 * Holds one public map that keeps its entries in insertion order.
 */
package common;

import java.util.LinkedHashMap;

public final class OrderedRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();
}
