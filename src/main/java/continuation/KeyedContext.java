/*
 * Context key that pairs a base key with a cast function used to pick out matching elements.
 */
package continuation;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class KeyedContext implements CoroutineContext.Key {
    public final CoroutineContext.Key baseKey;
    public final Function1 safeCast;

    public KeyedContext(CoroutineContext.Key contextKey, Function1 elementSelector) {
        Intrinsics.checkNotNullParameter(contextKey, "baseKey");
        this.safeCast = elementSelector;
        // Nested KeyedContexts are flattened, so baseKey is never itself a KeyedContext.
        this.baseKey = contextKey instanceof KeyedContext ? ((KeyedContext) contextKey).baseKey : contextKey;
    }
}
