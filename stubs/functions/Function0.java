package functions;

/** Stand-in for Kotlin's zero-argument function type (kotlin.jvm.functions.Function0) under its renamed package. */
public interface Function0<R> extends kotlin.jvm.functions.Function0<R> {
}
