/*
 * Contract for anything that can supply a Kotlin CoroutineContext.
 */
package continuation;

import kotlin.coroutines.CoroutineContext;

public interface ContextProvider {
    CoroutineContext getContext();
}
