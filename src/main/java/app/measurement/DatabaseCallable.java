/*
 * Runs one of two database queries through the Callable interface, and mode chooses which. Every
 * branch first calls ensureStarted on the measurement runtime and checks that its database is
 * initialized. It then passes first, second and third unchanged as the three query arguments.
 */
package app.measurement;

import java.util.concurrent.Callable;

/**
 * This is a raw Callable, so call returns Object and the caller must cast the query result itself.
 */
public final class DatabaseCallable implements Callable {
    public final int mode;
    public final String first;
    public final String second;
    public final String third;
    public final AppComponents components;

    /**
     * Mode comes last among the arguments, while first, second and third map in that order to the
     * query's first, second and third parameters.
     */
    public DatabaseCallable(final AppComponents components, final String first, final String second, final String third, final int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.components = components;

    }
    @Override
    public final Object call() {
        // Modes 0 and 2 both call queryRows, and mode 1 and any other value call queryEntries, so
        // mode 5, for example, behaves like mode 1.
        switch (this.mode) {
            case 0 : {
                final MeasurementRuntime runtime = this.components.measurement;
                runtime.ensureStarted();
                final MeasurementDatabase database = runtime.database;
                MeasurementRuntime.checkInitialized(database);
                final String s = second;
                final String s2 = third;
                return database.queryRows(first, s, s2);
            }
            case 1 : {
                final MeasurementRuntime runtime = this.components.measurement;
                runtime.ensureStarted();
                final MeasurementDatabase database = runtime.database;
                MeasurementRuntime.checkInitialized(database);
                final String s = second;
                final String s2 = third;
                return database.queryEntries(first, s, s2);
            }
            case 2 : {
                final MeasurementRuntime runtime = this.components.measurement;
                runtime.ensureStarted();
                final MeasurementDatabase database = runtime.database;
                MeasurementRuntime.checkInitialized(database);
                final String s = second;
                final String s2 = third;
                return database.queryRows(first, s, s2);
            }
            default: {
                final MeasurementRuntime runtime = this.components.measurement;
                runtime.ensureStarted();
                final MeasurementDatabase database = runtime.database;
                MeasurementRuntime.checkInitialized(database);
                final String s = second;
                final String s2 = third;
                return database.queryEntries(first, s, s2);
            }
        }
    }
}
