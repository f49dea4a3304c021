package text;

/** Stand-in for a library error helper (a renamed library internal): the exception for an unsupported value. */
public final class TextUtil {
    private TextUtil() {
    }

    public static RuntimeException unsupported(Object value) {
        return new UnsupportedOperationException(String.valueOf(value));
    }
}
