package strings;

/** Stand-in for Kotlin's string template builder helper: a builder holding the parts in order. */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
