package markers;

/** Stand-in for Kotlin's mutable-list marker (kotlin.jvm.internal.markers.KMutableList) under the renamed name the SDK uses. */
public interface MutableListMarker extends kotlin.jvm.internal.markers.KMutableList {
}
