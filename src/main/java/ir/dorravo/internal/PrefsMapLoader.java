/*
 * Supplies one of the three things an ExpiringPrefsMap needs, chosen by kind: the Moshi adapter
 * for Map<String, valueClass>, the stored expiry times, or the stored values. Both reads take a
 * JSON string from storage.preferences and turn it into a LinkedHashMap. A missing key, a JSON
 * null or a decoding error each yields an empty map, and decoding errors are also logged. Reading
 * the values reuses the map's own adapter through adapterLazy instead of building another one.
 */
package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;

import collections.MapConversions;
import functions.NoArgFunction;
import kotlin.jvm.internal.Lambda;
import monitoring.AnalyticsHolder;
import typeutil.TypeFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PrefsMapLoader extends Lambda implements NoArgFunction {
    // 0: JSON adapter of the map, 1: stored expiry times, other: stored values
    public final int kind;

    public final ExpiringPrefsMap prefsMap;

    public final MetrixStorage storage;


    /**
     * super(0) declares the Kotlin lambda's arity as zero arguments.
     */
    public PrefsMapLoader(MetrixStorage metrixStorage, ExpiringPrefsMap expiringPrefsMap, int i) {
        super(0);
        this.kind = i;
        this.storage = metrixStorage;
        this.prefsMap = expiringPrefsMap;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        LinkedHashMap linkedHashMap = null;
        ExpiringPrefsMap expiringPrefsMap = this.prefsMap;
        MetrixStorage metrixStorage = this.storage;
        switch (i) {
            case 0:
                MoshiHolder moshi = metrixStorage.moshi;
                // For example, a valueClass of Long gives an adapter for Map<String, Long>.
                return moshi.createAdapter(TypeFactory.parameterized(Map.class, String.class, expiringPrefsMap.valueClass));
            case 1:
                // Expiry times are decoded with the adapter from storage.stateFlow, not with the
                // per-map adapter.
                String string = metrixStorage.preferences.getString(expiringPrefsMap.prefsKey.concat("_expire"), null);
                if (string != null) {
                    try {
                        Map map = (Map) ((JsonAdapter) metrixStorage.stateFlow.getValue()).fromJson(string);
                        if (map != null) {
                            linkedHashMap = MapConversions.toLinkedMap(map);
                        }
                    } catch (Exception e) {
                        // A corrupt stored string is logged under the "Utils" tag and replaced by
                        // an empty map, so the caller still gets a usable map.
                        AnalyticsHolder.logger.logException("Utils", e);
                        linkedHashMap = new LinkedHashMap();
                    }
                    // The variable is still null here only when fromJson returned null, meaning
                    // the string held JSON null; that case falls through to the empty map below.
                    if (linkedHashMap != null) {
                        return linkedHashMap;
                    }
                }
                return new LinkedHashMap();
            default:
                // Covers every kind other than 0 and 1; ExpiringPrefsMap uses 2.
                String string2 = metrixStorage.preferences.getString(expiringPrefsMap.prefsKey, null);
                if (string2 != null) {
                    try {
                        Map map2 = (Map) ((JsonAdapter) expiringPrefsMap.adapterLazy.getValue()).fromJson(string2);
                        if (map2 != null) {
                            linkedHashMap = MapConversions.toLinkedMap(map2);
                        }
                    } catch (Exception e2) {
                        AnalyticsHolder.logger.logException("Utils", e2);
                        linkedHashMap = new LinkedHashMap();
                    }
                    if (linkedHashMap != null) {
                        return linkedHashMap;
                    }
                }
                return new LinkedHashMap();
        }
    }
}
