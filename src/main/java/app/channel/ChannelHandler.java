package app.channel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import dispatch.DispatchLambda;
import dispatch.FcmTokenStore;
import emitters.ResultEmitter;

/**
 * Completion listener of an FCM token lookup (kind 1): the lookup's result first updates the token
 * store (DispatchLambda kind 1), then the store's token state goes to the emitter; a failed lookup
 * ends the emitter with its error.
 */
public final class ChannelHandler implements OnCompleteListener {
    public final Object target;
    public final int kind;
    public final Object extra;

    public ChannelHandler(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onComplete(Task task) {
        ResultEmitter emitter = (ResultEmitter) target;
        FcmTokenStore store = (FcmTokenStore) extra;
        new DispatchLambda(task, 1, store).invoke();
        Exception error = task.getException();
        if (error != null) {
            emitter.onError(error);
        } else {
            emitter.onNext(store.tokenState.get());
            emitter.onComplete();
        }
    }
}
