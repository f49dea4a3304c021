/*
 * Sets up the executors and scope a component runs its work on. One background executor is used
 * directly and also backs a serial, ordered executor. A shared scope is derived from the given
 * scope's context, with a non-cancellable marker and an executor element wrapping this coordinator
 * added.
 */
package app.flush;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import checks.ParamCheckKt;
import continuation.ExecutorElement;
import continuation.NonCancellableMarker;
import continuation.Streams;

public final class TaskCoordinator {
    public final scopes.ScopeHolder scope;
    public final Executor backgroundExecutor;
    public final executors.OrderedExecutor serialExecutor;
    public final ThreadLocal threadContext;
    public final scopes.ScopeHolder sharedFlow;
    public final ExecutorWrapper dispatchCallback;

    public TaskCoordinator(scopes.ScopeHolder orchestrator, Executor backgroundExecutor, ExecutorElement sharedFlowScope) {
        // backgroundExecutor is null-checked before use because the ordered executor is built on
        // it.
        ParamCheckKt.checkNotNull(backgroundExecutor, "backgroundExecutor");
        this.scope = orchestrator;
        this.backgroundExecutor = backgroundExecutor;
        new Handler(Looper.getMainLooper());
        this.serialExecutor = new executors.OrderedExecutor(backgroundExecutor);
        this.threadContext = new ThreadLocal<>();
        this.dispatchCallback = new ExecutorWrapper(this, 0);
        ExecutorElement dispatcherExec = new ExecutorElement(this.dispatchCallback);
        // dispatchCallback must be assigned before this line because the executor element wraps
        // it; sharedFlow routes work through that wrapper.
        this.sharedFlow = Streams.scopeOf(orchestrator.context.plus(new NonCancellableMarker(null)).plus(dispatcherExec));
    }
}
