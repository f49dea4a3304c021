package runtime;

/** Stand-in for Kotlin's lambda base class (kotlin.jvm.internal.Lambda) under a second renamed name; the argument is the arity. */
public abstract class Lambda<R> extends kotlin.jvm.internal.Lambda<R> {
    public Lambda(int arity) {
        super(arity);
    }
}
