package continuation;

import coroutinecontext.ContextElement;

/**
 * Marker type that adds no members to ContextElement.
 */
public interface ElementMarker extends ContextElement {
}
