/*
 * Holds a shared string tag, set once at class load to TaskDispatcher's canonical name.
 */
package app.dispatch3;

import kotlin.jvm.internal.Intrinsics;

public abstract class ClassTags {
    public static final String tag;

    static {
        String canonicalName = TaskDispatcher.class.getCanonicalName();
        // getCanonicalName can return null for local or anonymous classes; this check makes class
        // initialization fail instead.
        Intrinsics.checkNotNull(canonicalName);
        tag = canonicalName;
    }

}
