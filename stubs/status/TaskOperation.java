package status;

import common.OperationState;

/** Stand-in for a background operation (androidx.work Operation) under the renamed name the glue uses: the running state. */
public interface TaskOperation {
    OperationState RUNNING = new OperationState("IN_PROGRESS");
}
