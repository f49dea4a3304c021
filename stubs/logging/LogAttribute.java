package logging;

/** Stand-in for the SDK logger's key/value attribute (Kotlin's Pair) under a renamed name. */
public final class LogAttribute {
    public final String key;
    public final Object value;

    public LogAttribute(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
