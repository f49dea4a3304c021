package measurement;

/** Stand-in for the measurement library's log argument wrapper (a renamed library internal): a value that may be logged. */
public final class LogFormat {
    public final String value;

    private LogFormat(String value) {
        this.value = value;
    }

    public static LogFormat safe(String value) {
        return value == null ? null : new LogFormat(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
