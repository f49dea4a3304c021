/*
 * Runs one measurement action for an event request, chosen by mode. Mode 0 processes the event,
 * and mode 1 drains stored events in bounded batches and may then flush. Any other mode deletes
 * the event and then processes it. Every mode first calls ensureStarted, and modes other than 0
 * also run the executor's checkOpen and flush the queue before reading the event.
 */
package app.measurement;

import app.common.Preconditions;

public final class DispatchTask implements java.lang.Runnable {
    public final int mode;
    /**
     * These fields are not final, so an instance made with the no-argument constructor needs event
     * and runtime assigned before run.
     */
    public EventRequest event;
    public AppComponents runtime;

    public DispatchTask(
            final AppComponents appComponents, final EventRequest eventRequest, final int mode) {
        this.mode = mode;
        this.event = eventRequest;
        this.runtime = appComponents;
    }

    /**
     * Leaves mode at 0, which is the plain processing path.
     */
    public DispatchTask() {
        this.mode = 0;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                {
                    final MeasurementRuntime measurement = this.runtime.measurement;
                    measurement.ensureStarted();
                    final EventRequest eventRequest = this.event;
                    measurement.getExecutor().checkOpen();
                    measurement.flushQueue();
                    // Mode 1 requires a non-null request with a non-empty name even when draining
                    // is off, because these checks run before the DRAIN_ENABLED test.
                    Preconditions.checkNotNull(eventRequest);
                    final String name = eventRequest.name;
                    Preconditions.checkNotEmpty(name);
                    if (measurement.getConfig().check(null, Constants.DRAIN_ENABLED)) {
                        final boolean flushWithTime =
                                measurement.getConfig().check(null, Constants.FLUSH_WITH_TIME);
                        int j = 0;
                        // With FLUSH_WITH_TIME on, cleanupEvents is given a null name and a cutoff
                        // of now minus MIN_TIME_WINDOW. For example, a now of 100000 and a window
                        // of 30000 give a cutoff of 70000, and the calls are bounded by MAX_BATCH.
                        if (flushWithTime) {
                            measurement.getClock().getClass();
                            final long currentTimeMillis = System.currentTimeMillis();
                            final int maxBatch =
                                    measurement.getConfig().read(null, Constants.MAX_BATCH);
                            measurement.getConfig();
                            final long cutoffTime =
                                    currentTimeMillis
                                            - (Long) Constants.MIN_TIME_WINDOW.get(null);
                            // Repeats the cleanup until it reports no more work or the limit is reached.
                            for (; j < maxBatch && measurement.cleanupEvents(cutoffTime, null); j++) {}
                        } else {
                            // Otherwise the cutoff is 0 and the event's own name is passed, with
                            // at most MAX_COUNT calls. For example, MAX_COUNT 3 with results true
                            // then false stops after two calls.
                            measurement.getConfig();
                            final long maxCount =
                                    ((Integer) Constants.MAX_COUNT.get(null)).intValue();
                            for (; j < maxCount && measurement.cleanupEvents(0L, name); j++) {}
                        }
                        // Flushing can only happen inside the drain branch, after the cleanup loop
                        // has ended.
                        if (measurement.getConfig().check(null, Constants.FLUSH_AFTER_DRAIN)) {
                            measurement.flushEvents();
                        }
                    }
                    return;
                }
            case 0:
                {
                    final AppComponents appComponents = this.runtime;
                    final EventRequest eventRequest2 = this.event;
                    final MeasurementRuntime measurement2 = appComponents.measurement;
                    measurement2.ensureStarted();
                    measurement2.processEvent(eventRequest2);
                    return;
                }
            default:
                {
                    final MeasurementRuntime measurement3 = this.runtime.measurement;
                    measurement3.ensureStarted();
                    final EventRequest eventRequest3 = this.event;
                    measurement3.getExecutor().checkOpen();
                    measurement3.flushQueue();
                    Preconditions.checkNotEmpty(eventRequest3.name);
                    // deleteEvent runs before processEvent on the same request, and the name must
                    // be non-empty first.
                    measurement3.deleteEvent(eventRequest3);
                    measurement3.processEvent(eventRequest3);
                    return;
                }
        }
    }
}
