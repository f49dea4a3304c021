package functions;

/**
 * Stand-in for Kotlin's zero-argument function type (kotlin.jvm.functions.Function0); it is a
 * Thunk so that the SDK executors can run it.
 */
public interface NoArgFunction<R> extends Thunk<R> {
}
