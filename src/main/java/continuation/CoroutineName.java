/*
 * Context element carrying a coroutine name under its own static key; two CoroutineName values are
 * equal exactly when their names are equal.
 */
package continuation;

import coroutinecontext.ElementBase;
import kotlin.jvm.internal.Intrinsics;

public final class CoroutineName extends ElementBase {
    /**
     * A fresh EmptyKey instance, distinct from EmptyKey.first and EmptyKey.second.
     */
    public static final EmptyKey KEY = new EmptyKey();
    public final String name;

    public CoroutineName(String str) {
        super(KEY);
        this.name = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoroutineName)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, ((CoroutineName) obj).name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return org.conscrypt.a_2.k(new StringBuilder("CoroutineName("), this.name, ')');
    }
}
