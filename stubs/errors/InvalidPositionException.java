package errors;

/** Stand-in for the SDK's error for an in-app message position it cannot place (a renamed library internal). */
public final class InvalidPositionException extends RuntimeException {
    public InvalidPositionException(int kind) {
        super("Unknown in-app message position (" + kind + ")");
    }
}
