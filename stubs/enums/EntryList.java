package enums;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Kotlin's enum entries list (kotlin.enums.EnumEntries): the constants of an enum in
 * declaration order, read-only.
 */
public class EntryList<E extends Enum<E>> extends AbstractList<E> {
    private final List<E> entries;

    public EntryList(E[] values) {
        this.entries = kotlin.enums.EnumEntriesKt.enumEntries(values);
    }

    @Override
    public E get(int index) {
        return entries.get(index);
    }

    @Override
    public int size() {
        return entries.size();
    }
}
