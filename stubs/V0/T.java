package V0;

import java.util.WeakHashMap;

/** Stand-in for AndroidX ViewCompat's view property animator map (a renamed library internal), which the popup only reads. */
public final class T {
    public static final WeakHashMap a = new WeakHashMap();

    private T() {
    }
}
