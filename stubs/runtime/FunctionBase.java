package runtime;

/**
 * Stand-in for Kotlin's function base class under a renamed name (kotlin.jvm.internal.Lambda; the
 * argument is the arity); a zero-argument one also runs as a Runnable on the SDK's executors.
 */
public abstract class FunctionBase<R> extends kotlin.jvm.internal.Lambda<R> implements Runnable {
    public FunctionBase(int arity) {
        super(arity);
    }

    @Override
    public void run() {
        ((kotlin.jvm.functions.Function0<?>) this).invoke();
    }
}
