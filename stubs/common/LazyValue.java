package common;

/** Stand-in for Kotlin's Lazy (kotlin.Lazy): a value computed on first read. */
public interface LazyValue<T> {
    T getValue();
}
