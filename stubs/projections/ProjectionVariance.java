package projections;

/** Stand-in for Kotlin's KVariance. */
public enum ProjectionVariance {
    INVARIANT,
    IN,
    OUT
}
