package markers;

/** Stand-in for Kotlin's mutable-set marker (kotlin.jvm.internal.markers.KMutableSet) under the renamed name the SDK uses. */
public interface MutableSetMarker extends kotlin.jvm.internal.markers.KMutableSet {
}
