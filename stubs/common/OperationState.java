package common;

/** Stand-in for the state of a background operation (androidx.work Operation.State) under the renamed name the glue uses. */
public class OperationState {
    private final String name;

    public OperationState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
