/*
 * Marker subtype of ContinuationBase that adds no members.
 */
package continuation;

public interface ContinuationMarker extends ContinuationBase {
}
