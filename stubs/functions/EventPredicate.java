package functions;

/** Stand-in for an Rx-style predicate (a renamed library internal). */
public interface EventPredicate {
    boolean test(Object item);
}
