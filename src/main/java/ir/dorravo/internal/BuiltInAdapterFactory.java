/*
 * Moshi adapter factory whose kind picks one fixed group of types it can serve. For any other type
 * it returns null, which tells Moshi to try the next factory.
 */
package ir.dorravo.internal;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import common.DurationJsonAdapter;
import ir.dorravo.notification.messages.downstream.InAppMessage;
import ir.dorravo.notification.messages.downstream.InAppMessageJsonAdapter;
import ir.dorravo.notification.messages.downstream.NotificationButton;
import ir.dorravo.notification.messages.downstream.NotificationButtonJsonAdapter;
import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.messages.downstream.NotificationMessageJsonAdapter;
import messaging.Message;
import messaging.MessageJsonAdapter;
import kotlin.jvm.internal.Intrinsics;
import support.TypeUtils;
import app.time.Duration;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Set;

public final class BuiltInAdapterFactory implements JsonAdapter.Factory {

    public final int kind;

    public BuiltInAdapterFactory(int i) {
        this.kind = i;
    }

    @Override
    public final JsonAdapter create(Type type, Set annotations, Moshi moshi) {
        int i = this.kind;
        if (i == 0) {
            // Kind 0 matches by raw type, so a LinkedHashMap with any type arguments gets
            // LinkedHashMapJsonAdapter.
            return Intrinsics.areEqual(TypeUtils.rawType(type), LinkedHashMap.class) ? new LinkedHashMapJsonAdapter(moshi) : null;
        }
        if (i != 1) {
            // Kind 2 serves Message and InAppMessage, and any kind other than 0, 1 or 2 serves
            // NotificationButton and NotificationMessage. Both compare the whole type, so
            // parameterized or subclass types get null.
            return i != 2 ? (Intrinsics.areEqual(type, NotificationButton.class) ? new NotificationButtonJsonAdapter(moshi) : Intrinsics.areEqual(type, NotificationMessage.class) ? new NotificationMessageJsonAdapter(moshi) : null) : (Intrinsics.areEqual(type, Message.class) ? new MessageJsonAdapter(moshi) : Intrinsics.areEqual(type, InAppMessage.class) ? new InAppMessageJsonAdapter(moshi) : null);
        }
        // Kind 1 serves only Duration.
        if (Intrinsics.areEqual(type, Duration.class)) {
            return new DurationJsonAdapter(moshi);
        }
        return null;
    }

}
