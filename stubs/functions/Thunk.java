package functions;

/**
 * Stand-in for Kotlin's zero-argument function type (kotlin.jvm.functions.Function0) under the
 * renamed name the SDK executors use.
 */
public interface Thunk<R> extends kotlin.jvm.functions.Function0<R> {
}
