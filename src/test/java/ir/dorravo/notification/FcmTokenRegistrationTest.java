package ir.dorravo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.ListenableWorker;

import app.notification2.AppManifestHolder;

import com.google.android.gms.tasks.Tasks;
import com.squareup.moshi.Moshi;

import dispatch.DispatchLambda;
import dispatch.FcmServiceManager;
import dispatch.FcmTokenManager;
import dispatch.FcmTokenStore;
import dispatch.TokenState;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.MoshiHolder;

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
}
