/*
 * Wraps an array of enum values in a new EnumEntryList.
 */
package typeutil;

import enums.EnumEntryList;

/** Stand-in for Kotlin's enumEntries(values) factory (kotlin.enums.EnumEntriesKt). */
public final class EnumEntriesFactory {
    private EnumEntriesFactory() {
    }

    public static <E extends Enum<E>> EnumEntryList<E> entriesOf(E[] values) {
        return new EnumEntryList<>(values);
    }
}
