package common;

/** Stand-in for kotlin-reflect's KotlinReflectionInternalError; the int is the call-site mask. */
public final class ReflectionError extends Error {
    public ReflectionError(String message, int mask) {
        super(message);
    }
}
