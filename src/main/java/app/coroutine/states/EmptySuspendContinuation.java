package app.coroutine.states;

import app.coroutine.jvm.BaseContinuation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Completes with the result it is resumed with. */
public final class EmptySuspendContinuation extends BaseContinuation {
  public EmptySuspendContinuation(Continuation<Object> completion) {
    super(completion);
  }

  @Override
  public Object invokeSuspend(Object result) {
    // A failed result is rethrown. Otherwise the success value becomes the completion value.
    ResultKt.throwOnFailure(result);
    return result;
  }
}
