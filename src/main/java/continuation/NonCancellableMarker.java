/*
 * CancellableBase variant whose cancel refuses every request, returning false for any cause.
 */
package continuation;

public final class NonCancellableMarker extends CancellableBase {
    @Override
    public final boolean cancel(Throwable th) {
        return false;
    }

    public NonCancellableMarker(ContinuationBase continuationBase) {
        super(continuationBase);
    }
}
