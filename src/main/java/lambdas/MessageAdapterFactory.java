/*
 * Creates Moshi JSON adapters for downstream message types on demand. Each shared constant fixes
 * an index, and invoke, given a Moshi instance, constructs the adapter that index selects. The
 * four constants use indexes 0 to 3. A fresh adapter is built on every call and nothing is cached.
 */
package lambdas;

import com.squareup.moshi.Moshi;

import functions.UnaryFunction;

import ir.dorravo.notification.messages.downstream.CancelNotificationMessageJsonAdapter;
import ir.dorravo.notification.messages.downstream.NotificationMessageJsonAdapter;
import ir.dorravo.notification.messages.downstream.UpdateConfigMessageJsonAdapter;

import kotlin.jvm.internal.Lambda;

public final class MessageAdapterFactory extends Lambda implements UnaryFunction {
    // Selects which adapter invoke() creates.
    public final int index;

    /**
     * arity is passed through to Lambda; every constant uses 1, matching invoke's single Moshi
     * argument.
     */
    public MessageAdapterFactory(int arity, int index) {
        super(arity);
        this.index = index;
    }

    /**
     * Index 0 builds the cancel adapter, index 1 builds a_2, index 2 builds
     * NotificationMessageJsonAdapter and index 3 builds the update-config adapter.
     */
    public static final MessageAdapterFactory CANCEL_ADAPTER = new MessageAdapterFactory(1, 0);
    public static final MessageAdapterFactory NOTIFICATION_ADAPTER = new MessageAdapterFactory(1, 1);
    public static final MessageAdapterFactory NOTIFICATION_ADAPTER_V2 = new MessageAdapterFactory(1, 2);
    public static final MessageAdapterFactory UPDATE_CONFIG_ADAPTER = new MessageAdapterFactory(1, 3);

    @Override
    public final Object invoke(Object obj) {
        switch (index) {
            case 0: {
                Moshi it = (Moshi) obj;
                return new CancelNotificationMessageJsonAdapter(it);
            }
            case 1: {
                Moshi it = (Moshi) obj;
                return new ir.dorravo.notification.messages.downstream.a_2(it);
            }
            case 2: {
                Moshi it = (Moshi) obj;
                return new NotificationMessageJsonAdapter(it);
            }
            // Index 3 and any other unmatched value produce the update-config adapter.
            default: {
                Moshi it = (Moshi) obj;
                return new UpdateConfigMessageJsonAdapter(it);
            }
        }
    }
}
