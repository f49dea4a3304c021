package collections;

import java.util.Collections;
import java.util.List;

/** Stand-in for Kotlin's empty list singleton (kotlin.collections.EmptyList). */
public final class EmptyListHolder {
    @SuppressWarnings("rawtypes")
    public static final List VALUE = Collections.emptyList();

    private EmptyListHolder() {
    }
}
