package app.util;

import ir.dorravo.internal.MetrixGlobals;

/** Stand-in for the SDK's start-up check (a renamed library internal): the SDK's components are only read once it has started. */
public final class MetrixInitializer {
    private MetrixInitializer() {
    }

    public static void ensureInitialized() {
        if (!MetrixGlobals.initialized)
            throw new IllegalStateException("The SDK has not been initialized");
    }
}
