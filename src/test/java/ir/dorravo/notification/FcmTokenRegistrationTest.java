package ir.dorravo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.notification2.AppManifestHolder;

import com.google.android.gms.tasks.Tasks;
import com.squareup.moshi.Moshi;

import dispatch.DispatchLambda;
import dispatch.FcmServiceManager;
import dispatch.FcmTokenManager;
import dispatch.FcmTokenStore;
import dispatch.TokenState;

import common.ComponentHolder;

import components.NotificationComponent;
import components.NotificationComponentImpl;

import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.MoshiHolder;
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider;
import ir.dorravo.notification.receivers.MetrixFirebaseMessagingService;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ka.CoreComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import runtime.TaskCompleter;

/** Registering the device's FCM token with the SDK server (the token registration task's steps). */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenRegistrationTest {
    private FcmTokenStore store;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        MoshiHolder moshi = new MoshiHolder();
        moshi.moshi = new Moshi.Builder().build();
        store = new FcmTokenStore(new FcmServiceManager(context, new AppManifestHolder(context)), new MetrixStorage(moshi, context));
    }

    private ListenableWorker.Result step(TokenState state) throws InterruptedException {
        TaskCompleter completer = new TaskCompleter();
        new FcmTokenManager(store).sendTokenToServer(state, "init", completer);
        return completer.await(1, TimeUnit.SECONDS);
    }

    @Test
    public void aNewTokenIsRegisteredAndMarkedSynced() throws Exception {
        new DispatchLambda(Tasks.forResult("token-1"), 1, store).invoke();
        assertEquals("token-1", store.getToken());
        assertEquals(TokenState.GENERATED, store.tokenState.get());
        ListenableWorker.Result result = step(TokenState.GENERATED);
        assertTrue(result.getOutputData().getBoolean("updated", false));
        assertEquals(TokenState.SYNCED, store.tokenState.get());
    }

    @Test
    public void aSyncedTokenEndsTheTaskAndAMissingOneRetries() throws Exception {
        assertEquals(ListenableWorker.Result.success(), step(TokenState.SYNCED));
        assertEquals(ListenableWorker.Result.retry(), step(TokenState.NO_TOKEN));
        // a failed lookup leaves the stored token as it was
        new DispatchLambda(Tasks.forException(new IllegalStateException("no network")), 1, store).invoke();
        assertEquals("", store.getToken());
        assertEquals(TokenState.NO_TOKEN, store.tokenState.get());
    }

    @Test
    public void aTokenFromFcmIsKeptAndItsRegistrationWorkerRunsAndWaitsForFirebase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ir.dorravo.di.Context_Provider.INSTANCE.setContext(context);
        // the app's main process, the one where WorkManager runs work
        ShadowApplication.setProcessName(context.getPackageName());
        WorkManagerImpl.setDelegate(null); // the manifest's start-up initializer made one already
        org.robolectric.util.ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setDefaultProcessName(context.getPackageName()).build());
        // what the notification component's start-up leaves (its initializer is not in the build yet)
        ComponentHolder.INSTANCE.setCoreComponent(new CoreComponent() { });
        MetrixGlobals.registerComponent("Notification", NotificationComponent.class, new NotificationComponentImpl());
        try {
            new MetrixFirebaseMessagingService().onNewToken("token-2");
            FcmTokenStore fcmTokenStore = FcmTokenStore_Provider.INSTANCE.get();
            assertEquals("token-2", fcmTokenStore.getToken());
            assertEquals(TokenState.GENERATED, fcmTokenStore.tokenState.get());
            // Firebase is not up here (no FCM service), so the worker asks to be run again later
            WorkInfo work = attempted(context, "metrix_fcm_token_registration_one_time");
            assertEquals(WorkInfo.State.ENQUEUED, work.getState());
            assertEquals(TokenState.GENERATED, fcmTokenStore.tokenState.get());
        } finally {
            MetrixGlobals.componentsByClass.remove(NotificationComponent.class);
            MetrixGlobals.componentsByName.remove("Notification");
        }
    }

    private static WorkInfo attempted(Context context, String name) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get();
            if (!works.isEmpty() && works.get(0).getState() != WorkInfo.State.RUNNING
                    && (works.get(0).getRunAttemptCount() > 0 || works.get(0).getState().isFinished())) {
                return works.get(0);
            }
            Thread.sleep(50);
        }
        fail("the work " + name + " did not run");
        return null;
    }
}
