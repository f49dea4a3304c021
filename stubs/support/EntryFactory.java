package support;

import enums.EntryList;

/** Stand-in for Kotlin's enumEntries(values) factory (kotlin.enums.EnumEntriesKt). */
public final class EntryFactory {
    private EntryFactory() {
    }

    public static <E extends Enum<E>> EntryList<E> of(E[] values) {
        return new EntryList<>(values);
    }
}
