package touch;

/** Stand-in for the key of a tracked motion event (a renamed engine internal): the event's id. */
public final class MotionEventKey {
    public final long id;

    public MotionEventKey(long id) {
        this.id = id;
    }
}
