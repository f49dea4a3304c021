package prefs;

import ir.dorravo.internal.MetrixStorage;

/**
 * Stand-in for the SDK's stored enum setting (a renamed library internal): the enum constant whose
 * name is stored under the key in the SDK's storage, or the default when none (or an unknown name)
 * is stored.
 */
public final class StoredEnum<E extends Enum<E>> {
    private final MetrixStorage storage;
    private final String key;
    private final E defaultValue;
    private final Class<E> type;

    public StoredEnum(MetrixStorage storage, String key, E defaultValue, Class<E> type, int mask, boolean unused) {
        this.storage = storage;
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    public E read() {
        String name = storage.preferences.getString(key, null);
        if (name != null) {
            for (E constant : type.getEnumConstants()) {
                if (constant.name().equals(name)) {
                    return constant;
                }
            }
        }
        return defaultValue;
    }
}
