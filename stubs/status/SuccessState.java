package status;

import common.OperationState;

/** Stand-in for a finished background operation (androidx.work Operation.State.SUCCESS) under the renamed name the glue uses. */
public final class SuccessState extends OperationState {
    public SuccessState() {
        super("SUCCESS");
    }
}
