package records;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/** Stand-in for Kotlin's empty map singleton (kotlin.collections.EmptyMap, what emptyMap() returns) under a renamed name. */
public final class PublishStatus extends AbstractMap<Object, Object> implements Serializable {
    public static final PublishStatus INSTANCE = new PublishStatus();

    private PublishStatus() {
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }

    private Object readResolve() {
        return INSTANCE;
    }
}
