package base;

import kotlin.jvm.functions.Function0;

/** Stand-in for Kotlin's synchronized lazy value (kotlin.SynchronizedLazyImpl) under a second renamed name; it is runtime.LazyValue. */
public class SynchronizedLazy<T> extends runtime.LazyValue<T> {
    public SynchronizedLazy(Function0<? extends T> initializer) {
        super(initializer);
    }
}
