/*
 * Subscribes reactive sources to callback-based observers. Each method takes the given handlers,
 * or defaults when they are null, and wraps them in adapters and CallbackDispatcher objects that
 * carry the tags array and an int code. It then builds an observer from these and calls subscribe
 * on the source. collectInto also routes its observer through an ObserverBridge and an
 * ActionResultObserver. In collectInto, failures during subscription that are not fatal are turned
 * into NullPointerException.
 */
package app.util;

import app.actions.CleanupAction;
import app.callbacks.TaggedResultHandler;
import app.defaults.ActionDefaults;
import app.disposables.SubscriptionHandle;
import app.functions.CompleteHandler;
import app.functions.ValueHandler;
import app.internal.ErrorHooks;
import app.lambdas.CompleteHandlerAdapter;
import app.lambdas.DefaultCompleteHandler;
import app.lambdas.DefaultValueHandler;
import app.lambdas.TagLambda;
import app.lambdas.ValueHandlerAdapter;
import app.mappers.MappingLambda;
import app.notification.CallbackDispatcher;
import app.observers.CallbackCompletionObserver;
import app.observers.CallbackResultObserver;
import app.operators.ActionResultObserver;
import app.operators.OperatorDefaults;
import app.reactive.CompletionSource;
import app.reactive.ResultObserver;
import app.reactive.ResultSource;
import app.runtime.ParamCheckKt;
import app.subscribers.ObserverBridge;

public abstract class FlowLaunchers {
    public static final void collectInto(ResultSource source, String[] tags, ValueHandler result, ValueHandler backpressureStrategy) {
        try {
            ParamCheckKt.checkParameter(source, "<this>");
            TagLambda tagLambda = new TagLambda(tags, 3);
            // Each dispatcher gets its own int code: 17 for the one handed to
            // ActionResultObserver, 18 for TaggedResultHandler and 19 for the error lambda.
            CallbackDispatcher callbackDispatcher = new CallbackDispatcher(tagLambda, 17);
            CleanupAction cleanupAction = ActionDefaults.NO_OP;
            MappingLambda mapper = new MappingLambda(OperatorDefaults.INSTANCE, 2);
            TaggedResultHandler resultHandler = new TaggedResultHandler(backpressureStrategy, result, tags);
            CallbackDispatcher resultDispatcher = new CallbackDispatcher(resultHandler, 18);
            TagLambda errorLambda = new TagLambda(tags, 4);
            CallbackDispatcher errorDispatcher = new CallbackDispatcher(errorLambda, 19);
            ResultObserver observer = new CallbackResultObserver(resultDispatcher, errorDispatcher);
            try {
                ObserverBridge bridge = new ObserverBridge(observer, mapper);
                // onSubscribe is called on the observer, with the bridge's handle, before
                // source.subscribe runs.
                observer.onSubscribe((SubscriptionHandle) bridge.handle);
                try {
                    source.subscribe(new ActionResultObserver(bridge, cleanupAction, callbackDispatcher));
                    return;
                } catch (NullPointerException e) {
                    // A NullPointerException is already the permitted type, so it passes through
                    // unwrapped.
                    throw e;
                } catch (Throwable e) {
                    // throwIfFatal rethrows fatal errors; any other error is reported to
                    // ErrorHooks and then wrapped.
                    FatalErrors.throwIfFatal(e);
                    ErrorHooks.onError(e);
                    // Only a NullPointerException may leave subscribe, so the real cause is wrapped in one.
                    Throwable wrapped = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                    wrapped.initCause(e);
                    throw wrapped;
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                ErrorHooks.onError(e);
                Throwable wrapped = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                wrapped.initCause(e);
                throw wrapped;
            }
        } catch (Throwable thrown) {
            // Whatever escapes, checked or unchecked, is rethrown unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    public static final void collectToFlow(ResultSource source, String[] tags, ValueHandler result) {
        ParamCheckKt.checkParameter(source, "<this>");
        // A null result handler falls back to DefaultValueHandler.INSTANCE; unlike collectInto,
        // failures from subscribe are not wrapped here.
        ValueHandler handler = result == null ? DefaultValueHandler.INSTANCE : result;
        ValueHandlerAdapter adapter = new ValueHandlerAdapter(1, handler);
        TagLambda tagLambda = new TagLambda(tags, 0);
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(tagLambda, 16);
        source.subscribe(new CallbackResultObserver(adapter, callbackDispatcher));
    }

    public static final void subscribeWithDefaults(CompletionSource source, String[] tags, CompleteHandler backpressureStrategy) {
        // A null handler falls back to DefaultCompleteHandler.INSTANCE.
        CompleteHandler handler = backpressureStrategy == null ? DefaultCompleteHandler.INSTANCE : backpressureStrategy;
        CompleteHandlerAdapter adapter = new CompleteHandlerAdapter(handler, 1);
        TagLambda tagLambda = new TagLambda(tags, 2);
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(tagLambda, 20);
        source.subscribe(new CallbackCompletionObserver(callbackDispatcher, adapter, 0));
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
