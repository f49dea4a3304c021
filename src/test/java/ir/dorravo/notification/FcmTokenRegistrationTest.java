package ir.dorravo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.notification2.AppManifestHolder;

import com.google.android.gms.tasks.Tasks;
import com.squareup.moshi.Moshi;

import dispatch.DispatchLambda;
import dispatch.FcmServiceManager;
import dispatch.FcmTokenManager;
import dispatch.FcmTokenStore;
import dispatch.TokenState;

import ir.dorravo.SdkHost;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.MoshiHolder;
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider;
import ir.dorravo.notification.receivers.MetrixFirebaseMessagingService;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import runtime.TaskCompleter;

/** Registering the device's FCM token with the SDK server (the token registration task's steps). */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenRegistrationTest {
    private static final String WORK = "metrix_fcm_token_registration_one_time";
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
    public void theStartRequestsTheTokenUpdateAndATokenFromFcmIsKeptAndItsRegistrationWorkerStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkHost.start();
        // the start asked for the token registration
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork(WORK).get().isEmpty());

        new MetrixFirebaseMessagingService().onNewToken("token-2");
        FcmTokenStore fcmTokenStore = FcmTokenStore_Provider.INSTANCE.get();
        assertEquals("token-2", fcmTokenStore.getToken());
        assertEquals(TokenState.GENERATED, fcmTokenStore.tokenState.get());
        // the worker runs and asks Firebase, which the start set up, for the device's token
        WorkInfo work = null;
        for (int i = 0; i < 200 && (work == null || work.getState() == WorkInfo.State.ENQUEUED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(WORK).get().get(0);
            Thread.sleep(50);
        }
        assertEquals(WorkInfo.State.RUNNING, work.getState());
        assertTrue(work.getTags().contains("ir.dorravo.notification.tasks.FcmTokenRegistrationTask"));
    }
}
