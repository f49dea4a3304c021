/*
 * Holds the post office, the JSON holder and two lazily built adapters. Each SynchronizedLazy
 * wraps a LazyServiceProvider that builds its adapter from moshi on first access, after the
 * constructor has already set this.moshi.
 */
package dispatch;

import app.messaging.PostOffice;
import base.SynchronizedLazy;
import ir.dorravo.internal.MoshiHolder;
import kotlin.jvm.internal.Intrinsics;

public final class FcmComponents {
    public final PostOffice postOffice;
    public final MoshiHolder moshi;
    public final SynchronizedLazy messageTypeProvider;
    public final SynchronizedLazy anyTypeProvider;

    public FcmComponents(PostOffice postOffice2, MoshiHolder moshi2) {
        Intrinsics.checkNotNullParameter(postOffice2, "postOffice");
        Intrinsics.checkNotNullParameter(moshi2, "moshi");

        this.postOffice = postOffice2;
        this.moshi = moshi2;

        // Index 1 makes the provider build the DownstreamParcel adapter.
        LazyServiceProvider messageTypeProviderLambda = new LazyServiceProvider(this, 1);

        this.messageTypeProvider = new SynchronizedLazy(messageTypeProviderLambda);

        // Index 0 makes the provider build the adapter for Object.
        LazyServiceProvider anyTypeProviderLambda = new LazyServiceProvider(this, 0);

        this.anyTypeProvider = new SynchronizedLazy(anyTypeProviderLambda);
    }
}
