package parsing;

/**
 * Stand-in for the SDK's number parser (a renamed library internal, like Kotlin's toLongOrNull and
 * toDoubleOrNull): a whole number as a Long, else a decimal as a Double, else null.
 */
public final class NumberParser {
    private NumberParser() {
    }

    public static Number parse(String text) {
        String trimmed = text.trim();
        try {
            return Long.parseLong(trimmed);
        } catch (NumberFormatException e) {
            // not a whole number
        }
        try {
            return Double.parseDouble(trimmed);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
