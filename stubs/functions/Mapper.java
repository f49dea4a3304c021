package functions;

/** Stand-in for Kotlin's one-argument function type (kotlin.jvm.functions.Function1) under the renamed name the glue uses. */
public interface Mapper {
    Object transform(Object value);
}
