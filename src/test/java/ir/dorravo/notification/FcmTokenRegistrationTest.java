/*
 * Tests the FCM token path on its own and through the SDK. setUp builds an FcmTokenStore over the
 * app's manifest and a fresh MetrixStorage, and step runs FcmTokenManager.sendTokenToServer for a
 * given TokenState, taking the result from a TaskCompleter. DispatchLambda feeds the result of a
 * Firebase task into the store. The last two tests start the whole SDK and watch WorkManager's
 * unique works, checking that a token and a changed profile reach the server and that waiting
 * token workers don't block the in-app fetch.
 */
package ir.dorravo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.notification2.AppManifestHolder;
import app.work.MetrixTaskWork;

import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.lannedor.standin.BankServer;
import com.squareup.moshi.Moshi;

import dispatch.DispatchLambda;
import dispatch.FcmServiceManager;
import dispatch.FcmTokenManager;
import dispatch.FcmTokenStore;
import dispatch.TokenState;

import ir.dorravo.SdkHost;
import ir.dorravo.analytics.MetrixAnalytics;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.di.TaskScheduler_Provider;
import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider;
import ir.dorravo.internal.MoshiHolder;
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider;
import ir.dorravo.notification.receivers.MetrixFirebaseMessagingService;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import runtime.TaskCompleter;

/** Registering the device's FCM token with the SDK server (the token registration task's steps). */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenRegistrationTest {
    /**
     * Unique work name of the one-time token registration worker, used to look it up in
     * WorkManager.
     */
    private static final String WORK = "metrix_fcm_token_registration_one_time";
    private FcmTokenStore store;

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        // The server runs at the app's base URL, where the SDK sends the token.
        server = BankServer.start(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.base_server_url));
        Context context = RuntimeEnvironment.getApplication();
        MoshiHolder moshi = new MoshiHolder();
        moshi.moshi = new Moshi.Builder().build();
        store = new FcmTokenStore(new FcmServiceManager(context, new AppManifestHolder(context)), new MetrixStorage(moshi, context));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs one registration step for the given state and returns the worker result the completer
     * receives, waiting at most 1 s.
     */
    private ListenableWorker.Result step(TokenState state) throws InterruptedException {
        TaskCompleter completer = new TaskCompleter();
        new FcmTokenManager(store).sendTokenToServer(state, "init", completer);
        return completer.await(1, TimeUnit.SECONDS);
    }

    @Test
    public void aNewTokenIsRegisteredAndMarkedSynced() throws Exception {
        // A successful Firebase task stores the token and marks it GENERATED, before anything is
        // sent.
        new DispatchLambda(Tasks.forResult("token-1"), 1, store).invoke();
        assertEquals("token-1", store.getToken());
        assertEquals(TokenState.GENERATED, store.tokenState.get());
        ListenableWorker.Result result = step(TokenState.GENERATED);
        // The updated output flag shows the server took the token, and the state is SYNCED
        // afterwards.
        assertTrue(result.getOutputData().getBoolean("updated", false));
        assertEquals(TokenState.SYNCED, store.tokenState.get());
    }

    @Test
    public void aSyncedTokenEndsTheTaskAndAMissingOneRetries() throws Exception {
        // An already SYNCED state has nothing to send and succeeds, while NO_TOKEN asks
        // WorkManager to retry.
        assertEquals(ListenableWorker.Result.success(), step(TokenState.SYNCED));
        assertEquals(ListenableWorker.Result.retry(), step(TokenState.NO_TOKEN));
        // a failed lookup leaves the stored token as it was
        new DispatchLambda(Tasks.forException(new IllegalStateException("no network")), 1, store).invoke();
        assertEquals("", store.getToken());
        assertEquals(TokenState.NO_TOKEN, store.tokenState.get());
    }

    /** Waits for a work of that unique name, other than those given, to reach the state; null if none does. */
    private WorkInfo awaitWork(String name, Set<UUID> others, WorkInfo.State state) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WorkInfo work : WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name).get())
                if (work.getState() == state && others.add(work.getId()))
                    return work;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aTokenHandedToTheSdkAndAChangedProfileReachTheServerAsIdentify() throws Exception {
        SdkHost.start();
        // The new token is handed to the SDK the way the messaging service would receive it.
        new MetrixFirebaseMessagingService().onNewToken("token-2");
        MetrixAnalytics.User.setFirstName("Sara");
        JsonObject profile = null;
        // Polls the profile recorded for app id mbank until it has the first name, for up to 300
        // rounds.
        for (int i = 0; i < 300 && (profile == null || !profile.has("firstName")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            profile = server.sdkProfile("mbank");
            Thread.sleep(20);
        }
        assertEquals("token-2", profile.get("fcmToken").getAsString());
        assertEquals("Sara", profile.get("firstName").getAsString());
        // The SDK's own store, reached through its provider, ends SYNCED.
        assertEquals(TokenState.SYNCED, FcmTokenStore_Provider.INSTANCE.get().tokenState.get());
    }

    @Test
    public void tokenWorkersWaitingForFirebaseLeaveRoomForTheInAppFetch() throws Exception {
        SdkHost.start();
        // the start's token worker and two more requests (each replacing the last) wait for Firebase
        Set<UUID> seen = new HashSet<>();
        // Each round waits for a registration work not yet seen to be running and then asks for
        // another update, so three workers in turn are seen running.
        for (int i = 0; i < 3; i++) {
            assertNotNull(awaitWork(WORK, seen, WorkInfo.State.RUNNING));
            FcmTokenManager_Provider.INSTANCE.get().requestTokenUpdate();
        }
        String fetch = "metrix_get_in_app_messages_task";
        Set<UUID> earlier = new HashSet<>();
        // Ids of fetch works already present are collected so that awaitWork accepts only the one
        // scheduled next.
        for (WorkInfo work : WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(fetch).get())
            earlier.add(work.getId());
        // Schedules the in-app messages task, which must succeed while the token workers are still
        // running.
        TaskScheduler_Provider.INSTANCE.get().scheduleTask(new MetrixTaskWork(0), null);
        assertNotNull(awaitWork(fetch, earlier, WorkInfo.State.SUCCEEDED));
    }
}
