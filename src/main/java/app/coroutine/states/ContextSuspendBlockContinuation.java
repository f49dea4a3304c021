/*
 * Starts a one-argument suspending block under an explicit CoroutineContext, driven by a state
 * counter: the first resume runs block with this object as its continuation and returns whatever
 * block returns, including a suspension marker. The second resume returns the value block resumed
 * it with, and any later resume throws. A failed Result is rethrown at either step, so block never
 * runs after a failure.
 */
package app.coroutine.states;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import app.jvm.NotificationStats;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Runs block, with this Continuation as completion.
 */
public final class ContextSuspendBlockContinuation extends ContinuationImpl {
  public final Function1 block;

  public int state;

  public ContextSuspendBlockContinuation(Continuation<Object> completion, CoroutineContext context, Function1 block) {
    super(completion, context);
    this.block = block;
  }

  @Override
  public Object invokeSuspend(Object result) {
    switch (state)  {
      case 0:
        state = 1;
        ResultKt.throwOnFailure(result);
        Function1 f = block;
        NotificationStats.checkFunctionArity(1, f);
        return f.invoke(this);
      case 1:
        state = 2;
        ResultKt.throwOnFailure(result);
        return result;
    }

    throw new IllegalStateException("This coroutine had already completed");
  }
}
