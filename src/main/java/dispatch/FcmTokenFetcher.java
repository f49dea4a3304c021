/*
 * Starts a Firebase token request for a store and relays completion. fetchToken gets
 * FirebaseMessaging from the store's FirebaseApp, requests the token and attaches a ChannelHandler
 * carrying the emitter and store. If the app, the messaging component or the task is missing, it
 * only logs a warning and the emitter is never called. onComplete posts a DispatchLambda holding
 * the finished task and store to the main thread.
 */
package dispatch;

import app.channel.ChannelHandler;
import app.internal.MainThreadDispatcher;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import emitters.ResultEmitter;
import logging.AnalyticsHolder;
import kotlin.jvm.internal.Intrinsics;

public final class FcmTokenFetcher implements OnCompleteListener {
    public final FcmTokenStore store;

    public FcmTokenFetcher(FcmTokenStore fcmTokenStore) {
        this.store = fcmTokenStore;
    }

    public void fetchToken(ResultEmitter onDone) {
        Task pendingToken = null;
        final FcmTokenStore fcmTokenStore = this.store;
        FirebaseApp services = fcmTokenStore.fcmServiceManager.services;
        // A null FirebaseApp gives a null messaging instance, which leads to the warning below.
        FirebaseMessaging firebaseInstanceId = (services != null) ? (FirebaseMessaging) services.get(FirebaseMessaging.class) : null;

        if (firebaseInstanceId != null) {
            Task futureToken = firebaseInstanceId.getToken();
            if (futureToken != null) {
                futureToken.addOnCompleteListener(new ChannelHandler(onDone, 1, fcmTokenStore));
                pendingToken = futureToken;
            }
        }

        // pendingToken stays null unless a listener was attached, so the warning marks every path
        // where the emitter will not hear back.
        if (pendingToken == null) {
            AnalyticsHolder.INSTANCE.warn("FCM", "Could not retrieve fcm token, 'firebaseInstanceId?.instanceId?' is null");
        }
    }

    @Override
    public void onComplete(Task result) {
        FcmTokenStore fcmTokenStore = this.store;
        Intrinsics.checkNotNullParameter(fcmTokenStore, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");

        MainThreadDispatcher.post(new DispatchLambda(result, 1, fcmTokenStore));
    }
}
