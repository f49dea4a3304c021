package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;
import kotlin.jvm.functions.Function1;

import java.lang.reflect.Type;


public final class MoshiHolder {
    public Moshi moshi;

    public final JsonAdapter createAdapter(Type type) {
        return moshi.adapter(type, Util.NO_ANNOTATIONS, null);
    }

    // Rebuilds the Moshi instance from its current factories, then applies the extra configuration
    public final void configureMoshi(Function1<? super Moshi.Builder, ?> configure) {
        Moshi current = moshi;
        // Factories registered through Builder.add keep their order ahead of the ones added last,
        // and the built-in factories are not copied (build() appends them again); newBuilder()
        // is the library's public form of that copy.
        Moshi.Builder builder = current.newBuilder();
        configure.invoke(builder);
        // Adapters already returned by createAdapter stay bound to the previous instance.
        moshi = builder.build();
    }
}
