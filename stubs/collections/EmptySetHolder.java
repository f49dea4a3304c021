package collections;

import java.util.Collections;
import java.util.Set;

/** Stand-in for Kotlin's empty set singleton (kotlin.collections.EmptySet). */
public final class EmptySetHolder {
    @SuppressWarnings("rawtypes")
    public static final Set VALUE = Collections.emptySet();

    private EmptySetHolder() {
    }
}
