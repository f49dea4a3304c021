package app.time;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the SDK's time value (a renamed library internal): an amount in a time unit, used
 * both as a span and as a point in wall-clock time.
 */
public final class Duration implements Comparable<Duration> {
    public final long amount;
    public final TimeUnit unit;

    public Duration(long amount, TimeUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public final long toMillis() {
        return unit.toMillis(amount);
    }

    @Override
    public int compareTo(Duration other) {
        return Long.compare(toMillis(), other.toMillis());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Duration && ((Duration) other).toMillis() == toMillis();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(toMillis());
    }

    @Override
    public String toString() {
        return toMillis() + "ms";
    }
}
