package continuation;

/**
 * Stand-in for the coroutine library's continuation base type (a renamed library internal) that
 * ContinuationMarker narrows; the callers use no member of it.
 */
public interface ContinuationBase {
}
