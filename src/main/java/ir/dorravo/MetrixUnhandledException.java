package ir.dorravo;

/**
 * Wraps an exception that escaped an SDK task, so that the report names the SDK as its source.
 */
public final class MetrixUnhandledException extends RuntimeException {
    public MetrixUnhandledException(Throwable cause) {
        super(cause);
    }
}
