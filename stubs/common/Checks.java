package common;

/** Stand-in for the state precondition helper (Preconditions.checkState) under the renamed name the glue uses. */
public final class Checks {
    private Checks() {
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
