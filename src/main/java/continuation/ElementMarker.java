/*
 * Marker subtype of CoroutineContext.Element that adds no members.
 */
package continuation;

import kotlin.coroutines.CoroutineContext;

public interface ElementMarker extends CoroutineContext.Element {
}
