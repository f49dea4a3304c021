/*
 * Runs a two-step startup handoff chosen by mode. Mode 0 blocks on the holder's future on whatever
 * thread runs it, then posts a mode 1 copy of itself to the main looper. Mode 1 initializes the
 * holder with the application context and posts the completion to the given handler. The step
 * state passes between threads by copying every field into the new instance.
 */
package app.startup;

import C.e0_2;

import handlers.NotificationErrorHandler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

public final class ContextInitRunnable implements Runnable {
    public final int mode;
    public final NotificationErrorHandler holder;
    public final e0_2 completion;
    public final Context context;
    public final Handler handler;

    public ContextInitRunnable(NotificationErrorHandler holder, Context context, Handler handler, e0_2 completion, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.context = context;
        this.handler = handler;
        this.completion = completion;
    }

    @Override
    public final void run() {
        // Only 0 selects the blocking step; every other value runs the initialization step.
        switch (mode) {
            case 0: {
                NotificationErrorHandler holder = this.holder;
                // Block until the background work is done, then continue on the main thread
                try {
                    // The value is cast but not used; a failed get or cast is rethrown, so the
                    // second step is never posted.
                    StringPair strings = (StringPair) ((Future) holder.future).get();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // An async handler's messages are not held back by synchronization barriers; this
                // call needs API level 28.
                Handler main = Handler.createAsync(Looper.getMainLooper());
                main.post(new ContextInitRunnable(holder, context, handler, completion, 1));
                return;
            }
            default: {
                Context context = this.context.getApplicationContext();
                NotificationErrorHandler holder = this.holder;
                holder.initialize(context, null);
                // Posted only after initialize returns, so the completion always runs after
                // initialization.
                handler.post(completion);
                return;
            }
        }
    }
}
