package reflect;

/** Stand-in for Kotlin's KProperty (kotlin.reflect.KProperty) under the renamed name the SDK uses: a property by name. */
public interface PropertyRef {
    String getName();
}
