package runtime;

/**
 * Stand-in for Kotlin's lambda base class (kotlin.jvm.internal.Lambda) under the second renamed
 * name that the notification build steps use; it is the same type as runtime.LambdaBase.
 */
public abstract class BaseLambda<R> extends LambdaBase<R> {
    public BaseLambda(int arity) {
        super(arity);
    }
}
