package runtime;

import reflect.PropertyRef;

/**
 * Stand-in for Kotlin's reflection factory (kotlin.jvm.internal.ReflectionFactory) under the renamed name the
 * SDK uses: without full reflection a property reference stands for its property.
 */
public class ReflectionFactory {
    public PropertyRef mutableProperty(PropertyReference reference) {
        return reference;
    }
}
