package common;

/** Stand-in for Kotlin's Pair (kotlin.Pair) as the SDK logger's key/value attribute. */
public final class KeyedValue {
    public final String key;
    public final Object value;

    public KeyedValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "(" + key + ", " + value + ")";
    }
}
