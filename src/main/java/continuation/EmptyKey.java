/*
 * Context key with no members; first and second are two distinct instances, told apart by
 * identity.
 */
package continuation;

import kotlin.coroutines.CoroutineContext;

public final class EmptyKey implements CoroutineContext.Key {
    public static final EmptyKey first = new EmptyKey();
    public static final EmptyKey second = new EmptyKey();
}
