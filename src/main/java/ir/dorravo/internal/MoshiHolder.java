package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import functions.OneArgFunction;
import jsontypes.GenericType;
import jsontypes.JsonTypeUtil;

import java.util.List;

public final class MoshiHolder {
    public Moshi moshi;

    public final JsonAdapter createAdapter(GenericType type) {
        return moshi.adapter(type, JsonTypeUtil.NO_ANNOTATIONS, null);
    }

    // Rebuilds the Moshi instance from its current factories, then applies the extra configuration
    public final void configureMoshi(OneArgFunction configure) {
        Moshi current = moshi;
        List list = current.factories;
        Moshi.Builder builder = new Moshi.Builder();
        // Factories before lastOffset are the ones registered through Builder.add, so they are
        // re-added the same way and keep their order.
        int lastOffset = current.lastOffset;
        for (int i = 0; i < lastOffset; i++) {
            builder.add((JsonAdapter.Factory) list.get(i));
        }
        // The built-in factories sit at the end of the list and new Moshi(builder) appends them
        // again, so they are left out here to avoid duplicates.
        int limit = list.size() - Moshi.BUILT_IN_FACTORIES.size();
        for (int index = lastOffset; index < limit; index++) {
            JsonAdapter.Factory factory = (JsonAdapter.Factory) list.get(index);
            if (factory == null) {
                throw new IllegalArgumentException("factory == null");
            }
            builder.factories.add(factory);
        }
        configure.invoke(builder);
        // Adapters already returned by createAdapter stay bound to the previous instance.
        moshi = new Moshi(builder);
    }
}
