package support;

import components.Component;
import ir.dorravo.internal.MetrixGlobals;

/** Stand-in for the SDK's Analytics component lookup (a renamed library internal): the registered "Analytics" component, or null. */
public final class AnalyticsComponentHolder {
    private AnalyticsComponentHolder() {
    }

    public static Component get() {
        return MetrixGlobals.componentsByName.get("Analytics");
    }
}
