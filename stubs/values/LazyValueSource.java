package values;

/** Stand-in for the source of a lazily computed value (a renamed library internal): compute() makes the value. */
public interface LazyValueSource {
    Object compute();
}
