package measurement;

/** Stand-in for a clock of the event transport (a renamed library internal): it started when made, and reads the wall clock now. */
public final class TimeSource {
    public final int kind;
    private final long start = System.currentTimeMillis();

    public TimeSource(int kind) {
        this.kind = kind;
    }

    public long startTime() {
        return start;
    }

    public long endTime() {
        return System.currentTimeMillis();
    }
}
