/*
 * Two-argument function that ignores both arguments and always answers false; INSTANCE is a shared
 * instance declared with arity 2.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AlwaysFalseComparator extends Lambda implements Function2 {
    public static final AlwaysFalseComparator INSTANCE = new AlwaysFalseComparator(2);

    public AlwaysFalseComparator(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return Boolean.FALSE;
    }
}
