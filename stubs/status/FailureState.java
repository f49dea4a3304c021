package status;

import common.OperationState;

/** Stand-in for a failed background operation (androidx.work Operation.State.FAILURE) under the renamed name the glue uses. */
public final class FailureState extends OperationState {
    public final Throwable error;

    public FailureState(Throwable error) {
        super("FAILURE(" + error.getMessage() + ")");
        this.error = error;
    }
}
