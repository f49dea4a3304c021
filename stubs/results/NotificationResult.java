package results;

import emitters.ResultEmitter;

/**
 * Stand-in for the SDK's reactive source (a renamed library internal): subscribeActual starts it for one
 * emitter, which then gets the values, an error or the end.
 */
public abstract class NotificationResult {
    public abstract void subscribeActual(ResultEmitter emitter);

    /** A source of one value. */
    public static NotificationResult of(Object value) {
        return new NotificationResult() {
            @Override
            public void subscribeActual(ResultEmitter emitter) {
                emitter.onNext(value);
                emitter.onComplete();
            }
        };
    }
}
