package common;

/** Stand-in for Kotlin's Lazy (kotlin.Lazy) as returned by the lazy factory. */
public interface LazyRef<T> extends LazyValue<T> {
}
