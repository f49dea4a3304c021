package continuation;

import coroutinecontext.ContextKey;
import functions.ElementSelector;
import runtime.ParamCheckKt;

public final class KeyedContext implements ContextKey {
    public final ContextKey baseKey;
    public final ElementSelector safeCast;

    public KeyedContext(ContextKey contextKey, ElementSelector elementSelector) {
        ParamCheckKt.checkNotNullParameter(contextKey, "baseKey");
        this.safeCast = elementSelector;
        // Wrapping an existing KeyedContext reuses its base, so baseKey is never itself a
        // KeyedContext.
        this.baseKey = contextKey instanceof KeyedContext ? ((KeyedContext) contextKey).baseKey : contextKey;
    }
}
