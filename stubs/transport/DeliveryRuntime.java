package transport;

import measurement.ClockSource;
import measurement.TimeSource;
import providers.ValueProvider;

/** Stand-in for the event transport's runtime (a renamed library internal): its clocks, policy, scheduler and uploader provider. */
public final class DeliveryRuntime {
    public final ClockSource eventClock;
    public final TimeSource uptimeClock;
    public final DeliveryPolicy policy;
    public final Scheduler scheduler;
    public final ValueProvider uploader;

    public DeliveryRuntime(ClockSource eventClock, TimeSource uptimeClock, DeliveryPolicy policy, Scheduler scheduler, ValueProvider uploader) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.policy = policy;
        this.scheduler = scheduler;
        this.uploader = uploader;
    }
}
