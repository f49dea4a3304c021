/*
 * Resume object that reports every exception it receives to Streams.handleCoroutineException with
 * its context and then says the exception was handled.
 */
package continuation;

import coroutinecontext.ContextSet;

public class CancelHandlerRunner extends AbstractResume {
    @Override
    public final boolean handleException(Throwable th) {
        Streams.handleCoroutineException(context, th);
        return true;
    }

    public CancelHandlerRunner(ContextSet contextSet, boolean z) {
        super(contextSet, z);
    }
}
