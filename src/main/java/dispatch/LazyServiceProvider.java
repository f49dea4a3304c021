/*
 * Builds a Moshi adapter from the components' holder each time invoke runs. FcmComponents wraps
 * each instance in SynchronizedLazy, so the adapter is built once.
 */
package dispatch;

import messaging.DownstreamParcel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazily creates a JSON adapter; {@code index} selects the adapted type.
 */
public final class LazyServiceProvider extends Lambda implements Function0 {
    public final int index;
    public final FcmComponents components;

    public LazyServiceProvider(FcmComponents fcmComponents, int index) {
        super(0);
        this.index = index;
        this.components = fcmComponents;
    }

    @Override
    public final Object invoke() {
        // Index 0 gives the Object adapter, and any other index gives the DownstreamParcel
        // adapter.
        switch (index) {
            case 0:
                return components.moshi.moshi.adapter(Object.class);
            default:
                return components.moshi.moshi.adapter(DownstreamParcel.class);
        }
    }

}
