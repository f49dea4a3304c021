/*
 * Acts as a job-completion handler that receives the throwable the job ended with, or null on
 * success, and settles the capture request's Deferred. Success takes the value from scope,
 * cancellation cancels the Deferred, and any other error completes it exceptionally. A
 * CodedException with code 3 instead launches a RetryTask on the owner's pipeline scope and leaves
 * the Deferred untouched here.
 */
package app.flush;

import app.core.CodedException;

import continuation.Deferred;
import continuation.Step;
import continuation.Streams;

import app.check.ParamCheckKt;

import app.functions.ResultCallback;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

/**
 * Completes a capture request's result when its task ends, or relaunches the request when the
 * failure carries code 3.
 */
public final class TaskCompletionCallback implements ResultCallback {

  public final ProcessingQueue owner;

  public final Step scope;

  public final CaptureRequestConfig continuation;

  public final Job result;

  public TaskCompletionCallback(ProcessingQueue owner, Step scope, CaptureRequestConfig continuation, Job result) {
    this.owner = owner;
    this.scope = scope;
    this.continuation = continuation;
    this.result = result;
  }

  @Override
  public Object invoke(Object param) {
    Throwable error = (Throwable) param;
    ProcessingQueue owner = this.owner;
    boolean coded = error instanceof CodedException;
    CaptureRequestConfig captureRequestConfig = continuation;
    if (coded) {
      // Code 3 is the only case that retries; the request and job are passed to a RetryTask
      // launched in the pipeline's scope.
      if (((CodedException) error).code == 3) {
        Streams.launch(
            owner.pipeline.scope, null, new RetryTask(owner, result, captureRequestConfig, null), 3);
      } else {
        Deferred deferred = captureRequestConfig.result;
        Step step = scope;
        ParamCheckKt.checkNotNullParameter(step, "<this>");
        // Cancellation is kept distinct from failure, so the Deferred ends up cancelled rather
        // than failed.
        if (error instanceof CancellationException) {
          deferred.cancel((CancellationException) error);
        } else {
          Throwable failure = error;
          deferred.completeExceptionally(failure);
        }
      }
    } else {
      Deferred deferred = captureRequestConfig.result;
      Step step = scope;
      ParamCheckKt.checkNotNullParameter(step, "<this>");
      if (error != null) {
        if (error instanceof CancellationException) {
          deferred.cancel((CancellationException) error);
        } else {
          Throwable failure = error;
          deferred.completeExceptionally(failure);
        }
      } else {
        // A null throwable means the job succeeded, so the Deferred is completed with the value
        // the scope step holds.
        Object value = step.getResult();
        deferred.complete(value);
      }
    }
    // Unit is returned on every path; the outcome is delivered only through the Deferred or the
    // launched retry.
    return Unit.INSTANCE;
  }
}
