/*
 * Gives subclasses one shared MeasurementRuntime and checked access to its database, logger and
 * event helper. The context passed to the parent also comes from that runtime.
 */
package app.measurement;

import app.core.ContextComponent;

public abstract class BaseComponent extends ContextComponent {
    public final MeasurementRuntime runtime;

    public BaseComponent(final MeasurementRuntime runtime) {
        super(runtime.context);
        this.runtime = runtime;
    }

    /**
     * Each getter reads the runtime field on every call and passes it through checkInitialized
     * before returning it.
     */
    public final MeasurementDatabase getDatabase() {
        final MeasurementDatabase database = runtime.database;
        MeasurementRuntime.checkInitialized(database);
        return database;
    }

    public final ServiceLogger getLogger() {
        final ServiceLogger logger = runtime.logger;
        MeasurementRuntime.checkInitialized(logger);
        return logger;
    }

    public final EventHelper getEventHelper() {
        final EventHelper eventHelper = runtime.eventHelper;
        MeasurementRuntime.checkInitialized(eventHelper);
        return eventHelper;
    }
}
