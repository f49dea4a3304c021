/*
 * Implements key-based lookup, removal and combination for a single ContextElement that is treated
 * as a one-entry ExecutionContext.
 */
package app.util;

import app.context.ContextCombiner;
import app.context.ContextElement;
import app.context.ContextKey;
import app.context.EmptyExecutionContext;
import app.context.ExecutionContext;
import app.runtime.ParamCheckKt;

public abstract class CoroutineContextUtils {
    public static ContextElement getElement(ContextElement element, ContextKey key) {
        ParamCheckKt.checkParameter(key, "key");
        // Keys are compared with areEqual, so a lookup by any other key returns null.
        if (ParamCheckKt.areEqual(element.getKey(), key)) {
            return element;
        }
        return null;
    }

    public static ExecutionContext minusKey(ContextElement element, ContextKey key) {
        ParamCheckKt.checkParameter(key, "key");
        // Removing the element's own key leaves the empty context, and removing any other key
        // leaves the element as it is.
        return ParamCheckKt.areEqual(element.getKey(), key) ? EmptyExecutionContext.INSTANCE : element;
    }

    public static ExecutionContext plusContext(ContextElement element, ExecutionContext context) {
        ParamCheckKt.checkParameter(context, "context");
        // Adding the empty context gives back the element itself; any other context is folded,
        // starting from the element, with a ContextCombiner.
        return context == EmptyExecutionContext.INSTANCE ? element : (ExecutionContext) context.fold(element, new ContextCombiner(1));
    }
}
