/*
 * Starts a two-argument suspending block under an explicit CoroutineContext, passing the stored
 * value first and this object as the continuation. state goes from 0 to 1 on the first resume,
 * which runs block and returns its result or suspension marker. It goes from 1 to 2 on the second
 * resume, which returns the resumed value, and a third resume throws. A failure is rethrown before
 * either step.
 */
package app.coroutine.states;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import app.jvm.NotificationStats;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Runs block with the given value, with this Continuation as completion.
 */
public final class ContextSuspendValueContinuation extends ContinuationImpl {
  public final Function2 block;

  public final Object value;

  public int state;

  public ContextSuspendValueContinuation(Continuation<Object> completion, CoroutineContext context, Function2 block, Object value) {
    super(completion, context);
    this.block = block;
    this.value = value;
  }

  @Override
  public Object invokeSuspend(Object result) {
    switch (state) {
      case 0:
        state = 1;
        ResultKt.throwOnFailure(result);
        Function2 f = block;
        NotificationStats.checkFunctionArity(2, f);
        return f.invoke(value, this);
      case 1:
        state = 2;
        ResultKt.throwOnFailure(result);
        return result;
    }

    throw new IllegalStateException("This coroutine had already completed");
  }
}
