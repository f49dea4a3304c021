package runtime;

import kotlin.jvm.internal.ClassReference;

/**
 * Stand-in for Kotlin's reflection entry (kotlin.jvm.internal.Reflection) under the renamed name the
 * task specs use: {@code factory.getKotlinClass(C.class)} is the Kotlin class of C.
 */
public final class PublishStatus {
    public static final PublishStatus factory = new PublishStatus();

    public ClassReference getKotlinClass(Class<?> javaClass) {
        return new ClassReference(javaClass);
    }
}
