package runtime;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for Kotlin's synchronized lazy value (kotlin.SynchronizedLazyImpl, what lazy { } makes) under the
 * renamed name the SDK uses: the initializer runs once, on the first read, and its result is kept.
 */
public class LazyValue<T> implements kotlin.Lazy<T>, common.LazyValue<T> {
    private Function0<? extends T> initializer;
    private volatile boolean initialized;
    private T value;

    public LazyValue(Function0<? extends T> initializer) {
        this.initializer = initializer;
    }

    @Override
    public T getValue() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = initializer.invoke();
                    initialized = true;
                    initializer = null;
                }
            }
        }
        return value;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
