/*
 * Creates Duration values from an amount and a fixed TimeUnit.
 */
package app.util;

import app.time.Duration;

import java.util.concurrent.TimeUnit;

public abstract class DurationFactory {
    public static final Duration ofDays(long amount) {
        return new Duration(amount, TimeUnit.DAYS);
    }

    public static final Duration ofMillis(long amount) {
        return new Duration(amount, TimeUnit.MILLISECONDS);
    }

    public static final Duration now() {
        // This wraps the current wall-clock time in milliseconds since the epoch, so the result is
        // a point in time stored as a Duration, not an elapsed span.
        return new Duration(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public static final Duration ofSeconds(long amount) {
        return new Duration(amount, TimeUnit.SECONDS);
    }
}
