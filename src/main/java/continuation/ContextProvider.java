package continuation;

import coroutinecontext.ContextSet;

/**
 * Single-method source of a ContextSet, for code that only needs the context.
 */
public interface ContextProvider {
    ContextSet getContext();
}
