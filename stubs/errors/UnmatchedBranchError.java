package errors;

/** Stand-in for Kotlin's NoWhenBranchMatchedException; the int is the call-site mask. */
public final class UnmatchedBranchError extends RuntimeException {
    public UnmatchedBranchError(int mask) {
        super();
    }
}
