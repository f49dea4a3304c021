/*
 * Holds process-wide SDK state: the app identifiers, an initialized flag, a table of component
 * initializers with the names of their dependencies, and two registries of created components. In
 * that table, every dependency is listed before the component that needs it. For example,
 * Attribution comes after Core, Sentry, Lifecycle and Referrer, so the list order is already a
 * valid initialization order. registerComponent fills both registries, and getComponent looks
 * components up by class.
 */
package ir.dorravo.internal;

import collections.EmptyListValue;
import collections.ListsKt;
import components.Component;
import components.ComponentInfo;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class MetrixGlobals {
    public static String appId;
    public static String appToken;

    public static boolean initialized = false;

    // Each entry: component name, names of the components it depends on, initializer class
    public static final List<ComponentInfo> initializers = ListsKt.listOfArray(new ComponentInfo[]{
            new ComponentInfo(
                    "Core",
                    EmptyListValue.INSTANCE,
                    "ir.dorravo.CoreInitializer"
            ),
            new ComponentInfo(
                    "Sentry",
                    ListsKt.listOfSingle("Core"),
                    "ir.dorravo.sentry.SentryInitializer"
            ),
            new ComponentInfo(
                    "Lifecycle",
                    ListsKt.listOfSingle("Core"),
                    "ir.dorravo.lifecycle.LifecycleInitializer"
            ),
            new ComponentInfo(
                    "Session",
                    ListsKt.listOfArray(new String[]{"Core", "Sentry", "Lifecycle"}),
                    "ir.dorravo.session.SessionInitializer"
            ),
            new ComponentInfo(
                    "Referrer",
                    ListsKt.listOfSingle("Core"),
                    "ir.dorravo.referrer.ReferrerInitializer"
            ),
            new ComponentInfo(
                    "Attribution",
                    ListsKt.listOfArray(new String[]{"Core", "Sentry", "Lifecycle", "Referrer"}),
                    "ir.dorravo.attribution.AttributionInitializer"
            ),
            new ComponentInfo(
                    "Analytics",
                    ListsKt.listOfArray(new String[]{"Core", "Sentry", "Session"}),
                    "ir.dorravo.analytics.AnalyticsInitializer"
            ),
            new ComponentInfo(
                    "Deeplink",
                    ListsKt.listOfSingle("Core"),
                    "ir.dorravo.deeplink.DeeplinkInitializer"
            ),
            new ComponentInfo(
                    "Notification",
                    ListsKt.listOfSingle("Core"),
                    "ir.dorravo.notification.NotificationInitializer"
            ),
    });

    /**
     * Insertion-ordered; registering the same class again replaces the earlier component but keeps
     * its original position.
     */
    public static final LinkedHashMap<Class<? extends Component>, Component> componentsByClass = new LinkedHashMap<>();
    /**
     * Keyed by the name passed to registerComponent, with the same replacement rule as the class
     * registry.
     */
    public static final LinkedHashMap<String, Component> componentsByName = new LinkedHashMap<>();

    /**
     * Returns appId only once it has been assigned; a null value is treated as never initialized.
     */
    public static String getAppId() {
        String str = appId;
        if (str != null) {
            return str;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appId");
            // Never reached, because the call above always throws; it lets the method compile
            // without a return value.
            throw null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getComponent(Class<T> cls) {
        // An unregistered class yields null, and the instanceof test also turns a null entry into
        // null.
        Component component = componentsByClass.get(cls);
        if (component instanceof Component) {
            // The cast is unchecked, so a mismatch would surface as ClassCastException only where
            // the caller uses the result.
            return (T) component;
        }
        return null;
    }

    /**
     * Stores under both keys without checking for duplicates; only component is null-checked,
     * while name and class are stored as given.
     */
    public static void registerComponent(String name, Class cls, Component component) {
        Intrinsics.checkNotNullParameter(component, "component");
        componentsByClass.put(cls, component);
        componentsByName.put(name, component);
    }
}
