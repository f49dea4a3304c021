/*
 * Keeps a String-keyed map that is saved as JSON in SharedPreferences, with an optional expiry
 * time for each entry. Values and their expiry times live in two maps obtained through
 * PrefsMapLoader. Reads go to the values map. Writes update both maps and then call markDirty.
 * saveTo writes nothing unless the map is dirty. When it does write, it first drops each entry
 * whose expiry time has passed, then stores the values under prefsKey and the expiry times under
 * prefsKey plus "_expire". Expired entries stay readable until that purge runs.
 */
package ir.dorravo.internal;

import android.content.SharedPreferences;

import com.squareup.moshi.JsonAdapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMutableMap;
import runtime.LazyValue;
import app.time.Duration;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ExpiringPrefsMap implements PrefsWritable, Map, KMutableMap {
    public final LazyValue adapterLazy;
    /**
     * Raised by each mutating call and by removeExpired when an entry is due; only saveTo clears
     * it, after both strings are written.
     */
    public boolean dirty;
    /**
     * Null disables expiry: put and putAll then record no expiry time, and removeExpired returns
     * false.
     */
    public final Duration expiryPolicy;
    /**
     * Maps each key to the absolute time, in epoch milliseconds, at which it expires; it is
     * compared with System.currentTimeMillis().
     */
    public final LazyValue expiresMap;
    /**
     * Values are stored under this key and expiry times under it plus "_expire", so a key of
     * "events" also uses "events_expire".
     */
    public final String prefsKey;
    public final MetrixStorage storage;
    public final LazyValue valuesMap;

    /**
     * Used by the kind-0 loader to build the Map<String, valueClass> adapter.
     */
    public final Class valueClass;

    /**
     * Loader kind 0 builds the JSON adapter, kind 2 reads the stored values with that adapter, and
     * kind 1 reads the stored expiry times.
     */
    public ExpiringPrefsMap(MetrixStorage metrixStorage, String str, Class cls, Duration duration) {
        this.storage = metrixStorage;
        this.prefsKey = str;
        this.valueClass = cls;
        this.expiryPolicy = duration;
        PrefsMapLoader prefsMapLoader = new PrefsMapLoader(this.storage, this, 0);
        this.adapterLazy = new LazyValue(prefsMapLoader);
        PrefsMapLoader prefsMapLoader2 = new PrefsMapLoader(this.storage, this, 2);
        this.valuesMap = new LazyValue(prefsMapLoader2);
        PrefsMapLoader prefsMapLoader3 = new PrefsMapLoader(this.storage, this, 1);
        this.expiresMap = new LazyValue(prefsMapLoader3);
    }

    // Reports whether any entry has expired and, if so, marks the map dirty so the next save drops it
    public final boolean removeExpired() {
        // With no policy this returns false without reading the expiry map at all.
        if (this.expiryPolicy == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Map map = (Map) this.expiresMap.getValue();
        boolean hasEntries = !map.isEmpty();
        boolean expired = false;
        if (hasEntries) {
            Iterator it = map.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (currentTimeMillis >= ((Number) ((Map.Entry) it.next()).getValue()).longValue()) {
                    expired = true;
                    break;
                }
            }
        }
        // Only ever raises the flag; a map that was already dirty stays dirty when nothing is due.
        this.dirty = expired ? true : this.dirty;
        return expired;
    }

    @Override
    public final void saveTo(SharedPreferences.Editor editor) {
        if (this.dirty) {
            long currentTimeMillis = System.currentTimeMillis();
            LazyValue expiresLazy = this.expiresMap;
            // Due keys are gathered into a separate set first, because removing from a map while
            // iterating its entry set would throw ConcurrentModificationException.
            Set set = null;
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) expiresLazy.getValue()).entrySet()) {
                if (currentTimeMillis >= ((Number) entry.getValue()).longValue()) {
                    if (set == null) {
                        set = new LinkedHashSet();
                    }
                    set.add(entry.getKey());
                }
            }
            LazyValue valuesLazy = this.valuesMap;
            // The set stays null when nothing is due, and then no removal pass runs; each due key
            // is removed from both maps so the two stay aligned.
            if (set != null) {
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    ((Map) expiresLazy.getValue()).remove(next);
                    ((Map) valuesLazy.getValue()).remove(next);
                }
            }
            String json = ((JsonAdapter) this.adapterLazy.getValue()).toJson((Map) valuesLazy.getValue());
            editor.putString(this.prefsKey, json);
            Map map = (Map) expiresLazy.getValue();
            // Expiry times use the storage-wide adapter from stateFlow, the same adapter
            // PrefsMapLoader kind 1 reads them back with.
            JsonAdapter jsonAdapter = (JsonAdapter) this.storage.stateFlow.getValue();
            editor.putString(this.prefsKey.concat("_expire"), jsonAdapter.toJson(map));
            // Cleared only after both strings are put into the editor; committing or applying the
            // editor is left to the caller.
            this.dirty = false;
        }
    }

    /**
     * These views cover the values map only, so a removal made through them leaves the expiry map
     * and the dirty flag untouched.
     */
    @Override
    public final Set entrySet() {
        return ((Map) valuesMap.getValue()).entrySet();
    }

    @Override
    public final Object get(Object obj) {
        // A key that is not a String, including null, is reported as missing rather than rejected;
        // containsKey and remove behave the same way.
        if (!(obj instanceof String)) {
            return null;
        }
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(str, "key");
        return ((Map) valuesMap.getValue()).get(str);
    }

    @Override
    public final Collection values() {
        return ((Map) valuesMap.getValue()).values();
    }

    @Override
    public final boolean isEmpty() {
        return ((Map) valuesMap.getValue()).isEmpty();
    }

    @Override
    public final Set keySet() {
        return ((Map) valuesMap.getValue()).keySet();
    }

    @Override
    public final void putAll(Map map) {
        Intrinsics.checkNotNullParameter(map, "from");
        ((Map) valuesMap.getValue()).putAll(map);
        // All copied keys share one timestamp. With a one-hour policy (3,600,000 ms) and now =
        // 1,000, each key expires at 3,601,000. Existing keys have their expiry restarted.
        long currentTimeMillis = System.currentTimeMillis();
        Duration duration = this.expiryPolicy;
        if (duration != null) {
            for (String key : (Set<String>) map.keySet()) {
                ((Map) expiresMap.getValue()).put(key, Long.valueOf(duration.toMillis() + currentTimeMillis));
            }
        }
        markDirty();
    }

    @Override
    public final int size() {
        return ((Map) valuesMap.getValue()).size();
    }

    @Override
    public final String toString() {
        return entrySet().toString();
    }

    @Override
    public final void clear() {
        ((Map) valuesMap.getValue()).clear();
        ((Map) expiresMap.getValue()).clear();
        // Marks the map dirty even when it was already empty, so the next save rewrites both keys
        // as empty maps.
        markDirty();
    }

    @Override
    public final boolean containsKey(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(str, "key");
        return ((Map) valuesMap.getValue()).containsKey(str);
    }

    @Override
    public final boolean containsValue(Object obj) {
        return ((Map) valuesMap.getValue()).containsValue(obj);
    }

    /**
     * Shared by every mutator: sets the flag first, then signals storage.changes with TRUE.
     */
    public final void markDirty() {
        dirty = true;
        storage.changes.emit(Boolean.TRUE);
    }

    @Override
    public final Object remove(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(str, "key");
        Object remove = ((Map) valuesMap.getValue()).remove(str);
        ((Map) expiresMap.getValue()).remove(str);
        // Runs even when the key was absent, so the map becomes dirty anyway.
        markDirty();
        return remove;
    }

    @Override
    public final Object put(Object obj, Object value) {
        // A non-String key fails this cast with ClassCastException, and a null key fails the check
        // below.
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(str, "key");
        Object put = ((Map) valuesMap.getValue()).put(str, value);
        Duration duration = expiryPolicy;
        // Overwriting an existing key also restarts its expiry from now.
        if (duration != null) {
            ((Map) expiresMap.getValue()).put(str, Long.valueOf(duration.toMillis() + System.currentTimeMillis()));
        }
        markDirty();
        return put;
    }
}
