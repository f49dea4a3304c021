package reactive;

import dispatch.FcmTokenFetcher;
import emitters.ResultEmitter;
import results.NotificationResult;

/**
 * A source made from a start function: each subscription starts the function with the subscriber as
 * its emitter. Kind 1 starts an FCM token lookup.
 */
public final class CreatedResult extends NotificationResult {
    public final Object source;
    public final int kind;

    public CreatedResult(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void subscribeActual(ResultEmitter emitter) {
        try {
            ((FcmTokenFetcher) source).fetchToken(emitter);
        } catch (RuntimeException e) {
            emitter.onError(e);
        }
    }
}
