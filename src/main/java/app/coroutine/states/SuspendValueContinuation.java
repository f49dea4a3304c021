/*
 * Context-free form of the value-passing continuation: on its first resume it rethrows any failure
 * and calls block with the stored value and this object, returning block's result or suspension
 * marker. On the second resume it returns the resumed value; after that state is 2 and any resume
 * throws. The caller's completion must have an empty context.
 */
package app.coroutine.states;

import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.jvm.functions.Function2;
import app.jvm.NotificationStats;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Runs block with the given value, with this Continuation as completion.
 */
public final class SuspendValueContinuation extends RestrictedContinuationImpl {
  public final Function2 block;

  public final Object value;

  public int state;

  public SuspendValueContinuation(Function2 block, Object value, Continuation<Object> completion) {
    super(completion);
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
