package runtime;

/**
 * Stand-in for Kotlin's lambda base class (kotlin.jvm.internal.Lambda) under the renamed name the
 * SDK and glue files use; the argument is the lambda's arity.
 */
public abstract class LambdaBase<R> extends kotlin.jvm.internal.Lambda<R> {
    public LambdaBase(int arity) {
        super(arity);
    }
}
