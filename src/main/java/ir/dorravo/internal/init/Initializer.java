/*
 * Runs the SDK's two-phase component start-up when androidx.startup creates it. create stores the
 * application context, pre-initializes every listed component on the calling thread, and then
 * queues the post-initialize phase through MainThreadDispatcher. The modules map is the state the
 * two phases share: the first phase adds only components whose preInitialize returned normally,
 * and the second phase walks exactly those. MetrixGlobals.initialized turns true only after the
 * second phase has visited every module.
 */
package ir.dorravo.internal.init;

import android.content.Context;
import android.util.Log;


import app.internal.MainThreadDispatcher;
import components.ComponentInfo;
import ir.dorravo.di.Context_Provider;
import ir.dorravo.internal.MetrixGlobals;
import kotlin.Unit;
import ma.MetrixModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's start-up entry, run by androidx.startup from the manifest. It loads the initializer
 * of every component listed in MetrixGlobals.initializers whose class is present, pre-initializes
 * them in list order (a component is skipped when a dependency that is included failed or was
 * skipped; one that is not included at all is no hindrance), and then post-initializes the ones
 * that succeeded on the main thread.
 */
public final class Initializer implements androidx.startup.Initializer<Object> {
    private static final String TAG = "Initialization";

    /**
     * Keyed by component name; the linked map keeps insertion order, so post-initialization runs
     * in the same order as pre-initialization.
     */
    private final Map<String, MetrixModule> modules = new LinkedHashMap<>();

    @Override
    public Object create(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Set before any module runs, because the providers that call Context_Provider.get() throw
        // on a lateinit context that has not been set.
        Context_Provider.INSTANCE.setContext(appContext);
        preInitializeComponents(appContext);
        MainThreadDispatcher.post(() -> {
            postInitializeComponents(appContext);
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }

    @Override
    public List<Class<? extends androidx.startup.Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    public final void preInitializeComponents(Context context) {
        Set<String> ready = new HashSet<>();
        Set<String> notIncluded = new HashSet<>();
        for (ComponentInfo info : MetrixGlobals.initializers) {
            boolean available = true;
            for (String dependency : info.dependencies)
                available &= ready.contains(dependency) || notIncluded.contains(dependency);
            if (!available) {
                Log.w(TAG, "Skipping component " + info.name + ": a dependency is not available");
                continue;
            }
            MetrixModule module;
            try {
                module = (MetrixModule) Class.forName(info.initializerClassName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.i(TAG, "Component " + info.name + " is not included");
                notIncluded.add(info.name);
                continue;
            }
            try {
                module.preInitialize(context);
            } catch (Exception e) {
                Log.e(TAG, "Pre-initializing component " + info.name + " failed", e);
                continue;
            }
            modules.put(info.name, module);
            ready.add(info.name);
            if (MetrixGlobals.componentsByName.containsKey(info.name))
                Log.i(TAG, "Component " + info.name + " registered");
        }
    }

    public final void postInitializeComponents(Context context) {
        // Iterates a snapshot of the entries; a module that throws is logged and the others still
        // run.
        for (Map.Entry<String, MetrixModule> entry : new ArrayList<>(modules.entrySet())) {
            try {
                entry.getValue().postInitialize(context);
            } catch (Exception e) {
                Log.e(TAG, "Post-initializing component " + entry.getKey() + " failed", e);
            }
        }
        MetrixGlobals.initialized = true;
    }
}
