package continuation;

import coroutinecontext.ContextKey;

/**
 * There is no equals override, so keys compare by identity and first, second and every other
 * instance are distinct keys.
 */
public final class EmptyKey implements ContextKey {
    public static final EmptyKey first = new EmptyKey();
    public static final EmptyKey second = new EmptyKey();
}
