package projections;

/** Stand-in for Kotlin's KTypeProjection: a variance and a type, or the star projection. */
public final class ProjectionValue {
    public static final ProjectionValue STAR = new ProjectionValue(null, null);
    public final ProjectionVariance variance;
    public final Object type;

    public ProjectionValue(ProjectionVariance variance, Object type) {
        this.variance = variance;
        this.type = type;
    }
}
