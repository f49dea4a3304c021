package support;

import enums.EntryList;

/** Stand-in for Kotlin's enumEntries(values) factory (kotlin.enums.EnumEntriesKt). */
public final class EnumEntriesFactory {
    private EnumEntriesFactory() {
    }

    public static <E extends Enum<E>> EntryList<E> create(E[] values) {
        return new EntryList<>(values);
    }
}
