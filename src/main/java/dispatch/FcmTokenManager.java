package dispatch;

import app.work.FcmTokenRegistrationWork;
import common.KeyedValue;
import ir.dorravo.notification.di.TaskScheduler_Provider;
import ir.dorravo.analytics.MetrixAnalytics;
import logging.LogManager;
import runtime.TaskCompleter;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the device's FCM token with the SDK server: the token goes out as the user's FCM token
 * attribute, and the token store keeps the state (SYNCING while it is being sent, SYNCED after).
 */
public final class FcmTokenManager {
    public final FcmTokenStore store;

    public FcmTokenManager(FcmTokenStore store) {
        this.store = store;
    }

    /** Asks for the device's current FCM token to be registered: the token registration task is scheduled. */
    public void requestTokenUpdate() {
        Map<String, Object> input = new HashMap<>();
        input.put("cause", "init");
        TaskScheduler_Provider.INSTANCE.get().scheduleTask(new FcmTokenRegistrationWork(), input);
    }

    /** Keeps the token as the one being registered. */
    public void storeToken(String token) {
        store.updateToken(TokenState.SYNCING, token);
    }

    /** Sends the stored token to the server and marks it synced. */
    public void register() {
        MetrixAnalytics.User.setFcmToken(store.getToken());
        store.updateToken(TokenState.SYNCED, null);
    }

    /**
     * One step of the registration task for the current token state: a synced token ends the task, a
     * missing token (none yet or Firebase not ready) asks for a retry, any other state is registered.
     */
    public void sendTokenToServer(Object state, String cause, TaskCompleter completer) {
        TokenState tokenState = (TokenState) state;
        LogManager.logger.debug("FCM", "Token registration", new KeyedValue("State", tokenState), new KeyedValue("Cause", cause));
        switch (tokenState) {
            case SYNCED:
                completer.finish();
                break;
            case UNAVAILABLE:
            case NO_TOKEN:
                completer.retryOnError();
                break;
            default:
                try {
                    storeToken(store.getToken());
                    register();
                    completer.finishWithUpdate();
                } catch (RuntimeException e) {
                    LogManager.logger.error("FCM", "The FCM token registration has been failed", e);
                    completer.retryOnError();
                }
                break;
        }
    }
}
