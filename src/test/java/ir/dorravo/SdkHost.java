package ir.dorravo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import ir.dorravo.internal.MetrixGlobals;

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
        // the app's main process, the one where WorkManager runs work
        ShadowApplication.setProcessName(app.getPackageName());
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers)
            if (provider.name.equals(InitializationProvider.class.getName()))
                Robolectric.buildContentProvider(InitializationProvider.class).create(provider);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
