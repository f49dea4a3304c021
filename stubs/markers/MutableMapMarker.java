package markers;

/** Stand-in for Kotlin's mutable-map marker (kotlin.jvm.internal.markers.KMutableMap) under the renamed name the SDK uses. */
public interface MutableMapMarker extends kotlin.jvm.internal.markers.KMutableMap {
}
