/*
 * Moshi factory that, for double types, wraps the adapter next in Moshi's chain; any other type
 * gets null, so Moshi moves on.
 */
package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.reflect.Type;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import runtime.ReflectionAccess;

public final class DoubleAdapterFactory implements JsonAdapter.Factory {
    @Override
    public final JsonAdapter create(Type type, Set set, Moshi moshi) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(set, "annotations");
        // nextAdapter skips this factory, so the wrapper does not recurse into itself.
        return (type.equals(ReflectionAccess.factory.classOf(Double.TYPE)) || type.equals(Double.class)) ? new com.squareup.moshi.p_2(moshi.nextAdapter(this, type, set), 2) : null;
    }
}
