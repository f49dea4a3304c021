/*
 * A shared single-argument function that labels a type string as raw, turning "List<T>" into
 * "(raw) List<T>". A null argument throws.
 */
package inapp.popup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RawTypePrefixer extends Lambda implements Function1 {
    public static final RawTypePrefixer INSTANCE = new RawTypePrefixer(1);

    public RawTypePrefixer(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(str, "it");
        return "(raw) ".concat(str);
    }
}
