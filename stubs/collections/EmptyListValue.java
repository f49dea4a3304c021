package collections;

import java.util.AbstractList;

/** Stand-in for Kotlin's empty list singleton (kotlin.collections.EmptyList). */
@SuppressWarnings("rawtypes")
public final class EmptyListValue extends AbstractList {
    /**
     * Unlike Kotlin's EmptyList, this is not RandomAccess.
     */
    public static final EmptyListValue INSTANCE = new EmptyListValue();

    private EmptyListValue() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
