package viewsupport;

import java.util.WeakHashMap;

/** Stand-in for AndroidX ViewCompat's view tag map (a renamed library internal), which the in-app container only reads. */
public final class ViewHelper {
    public static final WeakHashMap tags = new WeakHashMap();

    private ViewHelper() {
    }
}
