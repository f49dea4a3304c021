/*
 * CancellableResume variant that ignores cancellation: cancel returns false whatever throwable it
 * receives.
 */
package continuation;

import concurrency.CancellableResume;
import coroutinecontext.ContextSet;
import kotlin.coroutines.Continuation;

public final class NonCancellableResume extends CancellableResume {
    @Override
    public final boolean cancel(Throwable th) {
        return false;
    }

    public NonCancellableResume(ContextSet contextSet, Continuation continuation) {
        super(contextSet, continuation);
    }
}
