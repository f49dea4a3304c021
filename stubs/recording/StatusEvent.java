package recording;

/** Stand-in for a recording's status event (a renamed camera library internal): its options and statistics. */
public final class StatusEvent {
    public final Object options;
    public final Object stats;

    public StatusEvent(Object options, Object stats) {
        this.options = options;
        this.stats = stats;
    }
}
