package runtime;

import java.lang.reflect.Type;

/**
 * Stand-in for Kotlin's class-literal factory (kotlin.jvm.internal.Reflection) under the renamed
 * name the SDK uses: the Java class behind a class literal, here as the type Moshi compares.
 */
public final class ReflectionAccess {
    public static final ReflectionAccess factory = new ReflectionAccess();

    private ReflectionAccess() {
    }

    public Type classOf(Class<?> cls) {
        return cls;
    }
}
