package storage;

import android.content.SharedPreferences;

import ir.dorravo.internal.MetrixStorage;

/**
 * One value of the SDK's store under a key: read on first use (the default when the key is absent or
 * unreadable) and written back through the store. Enums are kept by name; strings, booleans, ints and
 * longs as themselves. The flags argument is not used.
 */
public final class StoredValue {
    public final MetrixStorage storage;
    public final String key;
    public final Object defaultValue;
    public final Class type;
    private Object value;
    private boolean loaded;

    public StoredValue(MetrixStorage storage, String key, Object defaultValue, Class type, int flags, boolean unused) {
        this.storage = storage;
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    public synchronized Object get() {
        if (!loaded) {
            value = read();
            loaded = true;
        }
        return value;
    }

    public synchronized void set(Object newValue) {
        value = newValue;
        loaded = true;
        storage.putValue(newValue instanceof Enum ? ((Enum) newValue).name() : newValue, key);
    }

    private Object read() {
        SharedPreferences preferences = storage.preferences;
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        try {
            if (type.isEnum()) {
                return Enum.valueOf(type, preferences.getString(key, null));
            } else if (type == Boolean.class) {
                return preferences.getBoolean(key, false);
            } else if (type == Integer.class) {
                return preferences.getInt(key, 0);
            } else if (type == Long.class) {
                return preferences.getLong(key, 0L);
            }
            return preferences.getString(key, null);
        } catch (RuntimeException e) {
            // a value of another type or an unknown enum name
            return defaultValue;
        }
    }
}
