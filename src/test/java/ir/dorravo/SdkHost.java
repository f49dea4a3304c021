package ir.dorravo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import app.dispatch3.InAppLifecycleManager;

import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.lifecycle.AppLifecycleNotifier_Provider;
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider;
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider;
import ir.dorravo.notification.prompt.MetrixPermissionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK's start as Android runs it in a new process: the manifest's androidx.startup provider is
 * created and runs the start-up initializers (WorkManager's and the SDK's); the main thread then runs
 * what they posted. The process-wide singletons of an earlier test's process are dropped first.
 */
public final class SdkHost {
    private SdkHost() {
    }

    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        MetrixGlobals.componentsByName.clear();
        MetrixGlobals.componentsByClass.clear();
        MetrixGlobals.appId = null;
        MetrixGlobals.initialized = false;
        UserIdProvider_Provider.INSTANCE.get().setUserId(null);
        AppLifecycleNotifier_Provider.INSTANCE.get().listeners.clear();
        InAppLifecycleManager.activityListeners.clear();
        InAppLifecycleManager.layoutCallbacks.clear();
        InAppLifecycleManager.layoutListeners.clear();
        InAppMessageLifecycle_Provider.INSTANCE.provide().currentActivity = null;
        ReflectionHelpers.setStaticField(InAppMessageControllerFactory_Provider.class, "instance", null);
        MetrixPermissionsActivity.Companion.setWaiting(false);
        // the app's main process (named after the package, as Android names it), where WorkManager runs work
        ShadowApplication.setProcessName(app.getPackageName());
        app.getApplicationInfo().processName = app.getPackageName();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers)
            if (provider.name.equals(InitializationProvider.class.getName()))
                Robolectric.buildContentProvider(InitializationProvider.class).create(provider);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
