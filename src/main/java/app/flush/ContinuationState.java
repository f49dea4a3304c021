/*
 * Holds the state of a suspended ProcessingQueue.process call: the saved job, receiver, result and
 * resume flags. On resume it stores the result, sets the sign bit of resumeState and calls process
 * again, passing null for both arguments and this frame.
 */
package app.flush;

import app.coroutine.ContinuationFrame;

public final class ContinuationState extends ContinuationFrame {
    public Job argument;
    public final ProcessingQueue owner;
    public int resumeState;
    public CaptureRequestConfig receiver;
    public Object result;

    public ContinuationState(ProcessingQueue processingQueue, ContinuationFrame continuationFrame) {
        super(continuationFrame);
        this.owner = processingQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the call as a resumption
        this.resumeState |= Integer.MIN_VALUE;
        return ProcessingQueue.process(this.owner, null, null, this);
    }
}
