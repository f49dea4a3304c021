package enums;

/**
 * Stand-in for Kotlin's enum entries list (kotlin.enums.EnumEntries) under the second renamed name
 * the files use.
 */
public class EnumEntryList<E extends Enum<E>> extends EntryList<E> {
    public EnumEntryList(E[] values) {
        super(values);
    }
}
