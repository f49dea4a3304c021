/*
 * A two-argument suspend lambda that closes the owner's request factory when one is set. It never
 * suspends and completes with Unit on its first resume. invoke builds a fresh instance through
 * create and runs it immediately, so every call gets its own frame bound to the same owner.
 */
package app.flush;

import app.coroutine.SuspendLambda;
import app.coroutine.states.SuspendIntrinsics;
import app.function.Function2;
import continuation.ContextProvider;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CloseContinuation extends SuspendLambda implements Function2 {
    public final PipelineHost owner;

    public CloseContinuation(PipelineHost pipelineHost, Continuation continuation) {
        super(2, continuation);
        this.owner = pipelineHost;
    }

    @Override
    public final Object invoke(Object obj, Object anyObj) {
        return ((CloseContinuation) create((ContextProvider) obj, (Continuation) anyObj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The received value is not stored; only the owner carries over to the new instance.
        return new CloseContinuation(this.owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendIntrinsics.getCOROUTINE_SUSPENDED();
        kotlin.a_2.b(obj);
        RequestFactory requestFactory = this.owner.requestFactory;
        // When no factory is set, the lambda does nothing and still returns Unit.
        if (requestFactory != null) {
            requestFactory.close();
        }
        return Unit.INSTANCE;
    }
}
