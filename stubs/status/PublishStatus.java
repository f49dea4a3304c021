package status;

/** Stand-in for the placeholder a library uses for an absent JSON value (a renamed library internal). */
public final class PublishStatus {
    public static final PublishStatus NULL = new PublishStatus();

    private PublishStatus() {
    }
}
