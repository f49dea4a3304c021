/*
 * Base for context elements that run Runnables in a given context, registered under
 * InterceptorKey.KEY. Lookups and removals accept either that key or a KeyedContext whose base key
 * matches and whose cast function accepts this dispatcher; any other key leaves the dispatcher
 * untouched. Subclasses supply dispatch, and limitedParallelism checks the bound before wrapping
 * the dispatcher.
 */
package continuation;

import concurrency.LimitCheck;
import concurrency.LimitedDispatcher;
import coroutinecontext.ContextElement;
import coroutinecontext.ContextKey;
import coroutinecontext.ContextSet;
import coroutinecontext.ElementBase;
import coroutinecontext.EmptyContext;
import coroutinecontext.Interceptor;
import coroutinecontext.InterceptorKey;
import kotlin.jvm.internal.Intrinsics;
import selectors.SelectorLambda;

public abstract class Dispatcher extends ElementBase implements Interceptor {
    /**
     * Built in the static block from InterceptorKey.KEY and a SelectorLambda, so its base key is
     * InterceptorKey.KEY.
     */
    public static final KeyedContext defaultKey;

    public abstract void dispatch(ContextSet contextSet, Runnable runnable);

    static {
        SelectorLambda selectorLambda = new SelectorLambda(28);
        InterceptorKey key = InterceptorKey.KEY;
        defaultKey = new KeyedContext(key, selectorLambda);
    }

    public Dispatcher() {
        super(InterceptorKey.KEY);
    }

    @Override
    public final ContextSet minusKey(ContextKey contextKey) {
        Intrinsics.checkNotNullParameter(contextKey, "key");
        if (contextKey instanceof KeyedContext) {
            KeyedContext keyedContext = (KeyedContext) contextKey;
            ContextKey elementKey = this.elementKey;
            // Removal needs both a key match and a non-null result from safeCast. The key matches
            // by identity or through the KeyedContext's base key. When both hold, the
            // single-element context shrinks to EmptyContext.INSTANCE.
            if (!(elementKey != keyedContext ? keyedContext.baseKey == elementKey : true) || ((ContextElement) keyedContext.safeCast.invoke(this)) == null) {
                return this;
            }
        } else if (InterceptorKey.KEY != contextKey) {
            return this;
        }
        return EmptyContext.INSTANCE;
    }

    @Override
    public final ContextElement get(ContextKey contextKey) {
        Intrinsics.checkNotNullParameter(contextKey, "key");
        if (contextKey instanceof KeyedContext) {
            KeyedContext keyedContext = (KeyedContext) contextKey;
            ContextKey elementKey = this.elementKey;
            if (!(elementKey != keyedContext ? keyedContext.baseKey == elementKey : true)) {
                return null;
            }
            ContextElement element = (ContextElement) keyedContext.safeCast.invoke(this);
            if (element != null) {
                return element;
            }
            return null;
        } else if (InterceptorKey.KEY == contextKey) {
            return this;
        } else {
            return null;
        }
    }

    public boolean isDispatchNeeded(ContextSet contextSet) {
        // Only UnconfinedDispatcher instances report that no dispatch is needed, and the context
        // argument is not consulted.
        return !(this instanceof UnconfinedDispatcher);
    }

    public Dispatcher limitedParallelism(int i) {
        // Validation runs before wrapping, so a bound that LimitCheck rejects never creates a
        // LimitedDispatcher.
        LimitCheck.checkParallelism(i);
        return new LimitedDispatcher(this, i);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + Streams.hexIdentity(this);
    }
}
