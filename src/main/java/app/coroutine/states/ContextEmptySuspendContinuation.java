/*
 * Last step of a coroutine that carries an explicit CoroutineContext: invokeSuspend rethrows a
 * failed Result and otherwise passes the resumed value straight on as its own result.
 */
package app.coroutine.states;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/** Completes with the result it is resumed with. */
public final class ContextEmptySuspendContinuation extends ContinuationImpl {
  public ContextEmptySuspendContinuation(CoroutineContext context, Continuation<Object> completion) {
    super(completion, context);
  }

  @Override
  public Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return result;
  }
}
