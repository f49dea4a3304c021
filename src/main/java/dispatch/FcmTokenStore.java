/*
 * Persists the FCM token and its TokenState under "fcm_token" and "fcm_token_state", defaulting to
 * "" and NO_TOKEN, and publishes each state change through a StateRelay. updateToken writes the
 * token only when it is non-null, always writes the state, then notifies the relay, so listeners
 * see a state that is already stored. observeTokenState returns UNAVAILABLE unless the service
 * manager is ready and holds a FirebaseApp; otherwise it returns a result built around a new
 * FcmTokenFetcher.
 */
package dispatch;


import app.util.ThreadChecks;

import kotlin.jvm.internal.Intrinsics;
import runtime.PropertyReference;
import runtime.ReflectionFactory;
import runtime.ReflectionRegistry;

import ir.dorravo.internal.MetrixStorage;

import reactive.CreatedResult;
import reactive.StateRelay;

import reflect.PropertyRef;

import results.NotificationResult;

import storage.StoredValue;

public final class FcmTokenStore {
    public final StoredValue tokenState;
    public final StoredValue token;
    public final FcmServiceManager fcmServiceManager;
    public final StateRelay tokenListener;
    /**
     * Index 0 refers to the token property and index 1 to tokenState; other code reads the state
     * through index 1.
     */
    public static final PropertyRef[] PROPERTIES;

    static {
        PropertyReference tokenProperty = new PropertyReference(FcmTokenStore.class, "token", "getToken()Ljava/lang/String;");
        ReflectionFactory factory = ReflectionRegistry.FACTORY;
        PROPERTIES = new PropertyRef[]{factory.mutableProperty(tokenProperty), factory.mutableProperty(new PropertyReference(FcmTokenStore.class, "tokenState", "getTokenState()Lir/dorravo/notification/messaging/fcm/TokenState;"))};
    }

    public FcmTokenStore(FcmServiceManager fcmServiceManager, MetrixStorage metrixStorage) {
        Intrinsics.checkNotNullParameter(fcmServiceManager, "fcmServiceManager");
        Intrinsics.checkNotNullParameter(metrixStorage, "storage");
        this.fcmServiceManager = fcmServiceManager;
        this.token = new StoredValue(metrixStorage, "fcm_token", "", String.class, 20, false);
        this.tokenState = new StoredValue(metrixStorage, "fcm_token_state", TokenState.NO_TOKEN, TokenState.class, 20, false);
        this.tokenListener = new StateRelay();
    }

    public final String getToken() {
        PropertyRef property = PROPERTIES[0];
        return (String) this.token.get();
    }

    public final void updateToken(TokenState tokenState, String str) {
        Intrinsics.checkNotNullParameter(tokenState, "tokenState");
        // A null token keeps the saved one; for example, updateToken(SYNCING, null) changes only
        // the state.
        if (str != null) {
            PropertyRef property = PROPERTIES[0];
            this.token.set(str);
        }

        PropertyRef property2 = PROPERTIES[1];
        Intrinsics.checkNotNullParameter(property2, "property");
        this.tokenState.set(tokenState);

        // The relay is told only after both values are stored, so a listener that reads the store
        // sees the new state.
        this.tokenListener.accept(tokenState);
    }

    public final NotificationResult observeTokenState() {
        // ThreadChecks.check runs before the manager's fields are read.
        ThreadChecks.check();
        if (!this.fcmServiceManager.ready) {
            return NotificationResult.of(TokenState.UNAVAILABLE);
        }
        if (this.fcmServiceManager.services == null) {
            return NotificationResult.of(TokenState.UNAVAILABLE);
        }

        FcmTokenFetcher fcmTokenFetcher = new FcmTokenFetcher(this);

        // No fetch starts here; the fetcher is only wrapped in the returned result.
        CreatedResult result = new CreatedResult(fcmTokenFetcher, 1);

        return result;
    }
}
