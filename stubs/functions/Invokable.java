package functions;

/**
 * Stand-in for Kotlin's zero-argument function type (kotlin.jvm.functions.Function0) under the
 * renamed name the glue files use.
 */
public interface Invokable<R> extends kotlin.jvm.functions.Function0<R> {
}
