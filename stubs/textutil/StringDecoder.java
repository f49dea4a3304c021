package textutil;

/**
 * Stand-in for Kotlin's sized string-builder helper (a renamed library internal): builds the
 * given text in a builder of the given initial capacity and returns it unchanged.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(int capacity, String text) {
        return new StringBuilder(capacity).append(text).toString();
    }
}
