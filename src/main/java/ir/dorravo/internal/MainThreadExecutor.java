/*
 * Runs each executed command on the Android main thread by posting it, wrapped in a
 * DispatchRunnable, to a Handler bound to the main Looper.
 */
package ir.dorravo.internal;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;
import app.dispatch2.DispatchRunnable;

public final class MainThreadExecutor extends NamedScheduledExecutor {

    @Override
    public final void execute(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "command");
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(
                runnable,
                15,
                this
        ));
    }
}
