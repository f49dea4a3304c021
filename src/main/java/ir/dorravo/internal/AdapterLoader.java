/*
 * Deferred factory for one of two Moshi adapters from the storage's Moshi instance, chosen by
 * kind: 0 builds an adapter for a Map from String to Long, 1 for a List of SessionActivity.
 */
package ir.dorravo.internal;

import functions.Thunk;
import ir.dorravo.session.SessionActivity;
import kotlin.jvm.internal.Lambda;
import support.TypeUtils;

import java.util.List;
import java.util.Map;

public final class AdapterLoader extends Lambda implements Thunk {
    public final int kind;
    public final MetrixStorage storage;

    public AdapterLoader(MetrixStorage metrixStorage) {
        super(0);
        this.kind = 0;
        this.storage = metrixStorage;
    }

    /**
     * The UserSessionFlow argument only selects kind 1 and is not stored.
     */
    public AdapterLoader(MetrixStorage metrixStorage, UserSessionFlow userSessionFlow) {
        super(0);
        this.kind = 1;
        this.storage = metrixStorage;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MetrixStorage metrixStorage = this.storage;
        switch (i) {
            case 0:
                return metrixStorage.moshi.createAdapter(TypeUtils.parameterizedType(Map.class, String.class, Long.class));
            // Any kind other than 0 takes this branch.
            default:
                return metrixStorage.moshi.createAdapter(TypeUtils.parameterizedType(List.class, SessionActivity.class));
        }
    }
}
