package core;

import kotlin.jvm.functions.Function0;

/** Stand-in for Kotlin's synchronized lazy value (kotlin.SynchronizedLazyImpl) under a second renamed name the SDK uses. */
public final class LazyValue<T> extends runtime.LazyValue<T> {
    public LazyValue(Function0<? extends T> initializer) {
        super(initializer);
    }
}
