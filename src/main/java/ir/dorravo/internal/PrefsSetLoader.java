/*
 * Supplies, by kind, either the Moshi adapter for List<elementClass> or the set a StoredSet holds,
 * decoded from the JSON list stored under its key. The stored list is copied into a set, so equal
 * elements collapse; for example, a stored [a, a, b] gives two elements. A missing key, a JSON
 * null or a decoding error each gives an empty LinkedHashSet, and decoding errors are logged.
 */
package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;

import collections.CollectionConversions;
import functions.NoArgFunction;
import kotlin.jvm.internal.Lambda;
import monitoring.AnalyticsHolder;
import typeutil.TypeFactory;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PrefsSetLoader extends Lambda implements NoArgFunction {
    // 0: JSON adapter of the stored list, other: stored set
    public final int kind;
    public final MetrixStorage storage;
    public final StoredSet storedSet;

    public PrefsSetLoader(MetrixStorage metrixStorage, StoredSet storedSet, int i) {
        super(0);
        this.kind = i;
        this.storage = metrixStorage;
        this.storedSet = storedSet;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Set set = null;
        StoredSet storedSet = this.storedSet;
        MetrixStorage metrixStorage = this.storage;
        switch (i) {
            case 0:
                // Sets are stored as JSON arrays, so the adapter targets List rather than Set.
                return metrixStorage.moshi.createAdapter(TypeFactory.parameterized(List.class, storedSet.elementClass));
            default:
                String string = metrixStorage.preferences.getString(storedSet.key, null);
                if (string != null) {
                    try {
                        // Reuses the kind-0 adapter through the set's adapterLazy.
                        List list = (List) ((JsonAdapter) storedSet.adapterLazy.getValue()).fromJson(string);
                        if (list != null) {
                            set = CollectionConversions.copyToSet(list);
                        }
                    } catch (Exception e) {
                        // Corrupt data is logged and replaced by an empty set, so the caller still
                        // gets a usable collection.
                        AnalyticsHolder.logger.logException("Utils", e);
                        set = new LinkedHashSet();
                    }
                    if (set != null) {
                        return set;
                    }
                }
                return new LinkedHashSet();
        }
    }
}
