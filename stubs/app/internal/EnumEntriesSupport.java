package app.internal;

import enums.EntryList;

/** Stand-in for Kotlin's enumEntries(values) factory (kotlin.enums.EnumEntriesKt). */
public final class EnumEntriesSupport {
    private EnumEntriesSupport() {
    }

    public static <E extends Enum<E>> EntryList<E> entriesOf(E[] values) {
        return new EntryList<>(values);
    }
}
