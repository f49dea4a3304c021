package spread;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for Kotlin's spread-operator builder (kotlin.jvm.internal.SpreadBuilder) under a renamed
 * name: single elements and whole arrays are appended to items in call order.
 */
public final class ActionListBuilder {
    public final ArrayList<Object> items;

    public ActionListBuilder(int capacity) {
        this.items = new ArrayList<>(capacity);
    }

    public void add(Object element) {
        items.add(element);
    }

    /** Appends every element of the array; a null array adds nothing. */
    public void addAll(Object[] elements) {
        if (elements != null && elements.length > 0) {
            items.ensureCapacity(items.size() + elements.length);
            Collections.addAll(items, elements);
        }
    }
}
