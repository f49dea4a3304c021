/*
 * Last step of a coroutine whose completion has an empty context, as RestrictedContinuationImpl
 * requires: it rethrows a failed Result and otherwise returns the resumed value.
 */
package app.coroutine.states;

import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Completes with the result it is resumed with. */
public final class EmptySuspendContinuation extends RestrictedContinuationImpl {
  public EmptySuspendContinuation(Continuation<Object> completion) {
    super(completion);
  }

  @Override
  public Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return result;
  }
}
