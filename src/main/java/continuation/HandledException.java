/*
 * Wraps a throwable together with a handled flag stored as 1 or 0, which can be updated
 * atomically.
 */
package continuation;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class HandledException {
    /**
     * The updater finds its field by this exact name at class initialization, so renaming the
     * volatile int field means changing this string too.
     */
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(HandledException.class, "_handled$volatile");
    public final Throwable cause;
    private volatile int _handled$volatile;

    public HandledException(boolean z, Throwable th) {
        this.cause = th;
        this._handled$volatile = z ? 1 : 0;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }
}
