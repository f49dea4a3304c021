/*
 * Context-free counterpart of the block continuation: the first resume rethrows any failure and
 * runs block with this object as its continuation, returning block's result or suspension marker.
 * The next resume returns the value block completed with. state then stays 2, so a third resume
 * throws.
 */
package app.coroutine.states;

import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.jvm.functions.Function1;
import app.jvm.NotificationStats;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Runs block, with this Continuation as completion. */
public final class SuspendBlockContinuation extends RestrictedContinuationImpl {
  public final Function1 block;

  public int state;

  public SuspendBlockContinuation(Function1 block, Continuation<Object> continuation) {
    super(continuation);
    this.block = block;
  }

  @Override
  public Object invokeSuspend(Object result) {
    switch (state) {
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
