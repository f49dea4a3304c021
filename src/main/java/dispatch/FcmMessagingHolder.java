package dispatch;

import runtime.ParamCheckKt;

/**
 * Holds one FcmComponents instance; a null argument fails the parameter check.
 */
public final class FcmMessagingHolder {

    public FcmMessagingHolder(FcmComponents fcmMessaging) {
        ParamCheckKt.e(fcmMessaging, "fcmMessaging");
        this.messaging = fcmMessaging;
    }

    public final FcmComponents messaging;
}
