package timing;

/** Stand-in for a start/end time pair (a renamed library internal). */
public interface TimeRange {
    long getStartTime();

    long getEndTime();
}
