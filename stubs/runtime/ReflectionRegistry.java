package runtime;

/** Stand-in for Kotlin's reflection entry point (kotlin.jvm.internal.Reflection) under the renamed name the SDK uses. */
public final class ReflectionRegistry {
    public static final ReflectionFactory FACTORY = new ReflectionFactory();

    private ReflectionRegistry() {
    }
}
