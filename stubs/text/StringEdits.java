package text;

import kotlin.text.StringsKt;

/** Stand-in for Kotlin's removeSuffix (kotlin.text.StringsKt). */
public final class StringEdits {
    private StringEdits() {
    }

    public static String removeSuffix(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }
}
