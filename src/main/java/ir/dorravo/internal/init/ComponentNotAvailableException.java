package ir.dorravo.internal.init;

/**
 * Thrown when a component that another one depends on has not been registered.
 */
public final class ComponentNotAvailableException extends RuntimeException {
    public ComponentNotAvailableException(String message) {
        super(message);
    }
}
