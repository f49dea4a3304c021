package app.coroutine.states;

import app.coroutine.context.CoroutineContext;
import app.coroutine.jvm.BaseContextContinuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Completes with the result it is resumed with. */
public final class ContextEmptySuspendContinuation extends BaseContextContinuation {
  public ContextEmptySuspendContinuation(CoroutineContext context, Continuation<Object> completion) {
    super(context, completion);
  }

  @Override
  public Object invokeSuspend(Object result) {
    // Same as EmptySuspendContinuation. The context only reaches the base class, and failures are
    // rethrown unchanged.
    ResultKt.throwOnFailure(result);
    return result;
  }
}
