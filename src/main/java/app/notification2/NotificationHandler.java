/*
 * Decides whether an incoming message map belongs to the FCM handler. A NotificationComponent must
 * be registered first. Then the "courier" value is compared without regard to case, and matching
 * maps are posted to the main-thread dispatcher. The two empty instance methods are hooks that
 * subclasses may override.
 */
package app.notification2;

import app.internal.MainThreadDispatcher;

import ir.dorravo.notification.messaging.fcm.FcmHandlerImpl_Provider;

import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import t.CallbackResult;

import components.NotificationComponent;

public abstract class NotificationHandler {

    /**
     * Hands the message to the FCM handler when its "courier" value is "metrix".
     *
     * @return whether the message was taken
     */
    public static boolean handleCourierMessage(Map messageDataMap) {
        // A null lookup means no component is registered, so the map is never read and false is
        // returned.
        NotificationComponent impl = (NotificationComponent) ir.dorravo.internal.j_2.b(NotificationComponent.class);
        if (impl != null) {
            dispatch.FcmMessagingHolder fcmMessagingHolder = FcmHandlerImpl_Provider.INSTANCE.get_2();
            // getClass() serves as a null check: a missing holder throws NullPointerException
            // here.
            fcmMessagingHolder.getClass();
            String courier = (String) messageDataMap.get("courier");
            if (courier != null) {
                // Locale.ROOT keeps the lowercase mapping the same on every device locale.
                courier = courier.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(courier, "toLowerCase(...)");
            }
            if (Intrinsics.areEqual(courier, "metrix")) {
                // The work is only queued, so true is returned before the handler has run.
                MainThreadDispatcher.dispatch(new dispatch.DispatchLambda(fcmMessagingHolder, 0, messageDataMap));
                return true;
            }
        }
        return false;
    }

    public void onResult(CallbackResult result) {
    }

    public void onTextChanged(int code, CharSequence text) {
    }
}
