/*
 * Release-channel enum with a cached entry list and lowercase display names.
 */
package ir.dorravo.internal;

import enums.EntryList;
import kotlin.jvm.internal.Intrinsics;
import support.EntryFactory;

import java.util.Locale;

public enum BuildChannel {
    DEVELOPMENT,
    ALPHA,
    BETA,
    STABLE;

    private static final EntryList entries = EntryFactory.of(values());

    public static EntryList getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        String name = name();
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        String lowerCase = name.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }
}
