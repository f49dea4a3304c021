package time;

import java.util.concurrent.TimeUnit;

/** Stand-in for the SDK's time value (a renamed library internal) under the name the referrer and relay code use. */
public final class TimeSpan {
    public final long amount;
    public final TimeUnit unit;

    public TimeSpan(long amount, TimeUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public long toMillis() {
        return unit.toMillis(amount);
    }
}
