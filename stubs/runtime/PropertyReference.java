package runtime;

import reflect.PropertyRef;

/**
 * Stand-in for Kotlin's mutable property reference (kotlin.jvm.internal.MutablePropertyReference1Impl) under
 * the renamed name the SDK uses: the owner class, the property's name and its JVM getter signature.
 */
public class PropertyReference extends kotlin.jvm.internal.MutablePropertyReference1Impl implements PropertyRef {
    public PropertyReference(Class<?> owner, String name, String signature) {
        super(owner, name, signature, 0);
    }
}
