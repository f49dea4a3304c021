/*
 * Stand-in for android.support.v4.util.ArrayMap of the old support library
 * (com.android.support:support-compat, not in the build's offline repository). Mosby's
 * PresenterManager and ActivityScopedCache, which keep the presenters of the MVI views, use it as
 * a map: it is the AndroidX ArrayMap under the old name.
 */
package android.support.v4.util;

public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
