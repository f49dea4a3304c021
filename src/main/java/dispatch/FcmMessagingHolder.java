/*
 * Wraps one FcmComponents reference, which is checked for null before it is stored.
 */
package dispatch;

import kotlin.jvm.internal.Intrinsics;

public final class FcmMessagingHolder {

    public FcmMessagingHolder(FcmComponents fcmMessaging) {
        Intrinsics.checkNotNullParameter(fcmMessaging, "fcmMessaging");
        this.messaging = fcmMessaging;
    }

    public final FcmComponents messaging;
}
