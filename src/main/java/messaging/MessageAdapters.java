/*
 * Builds at construction an adapter over Message given "type" and one over SystemEvent given
 * "event", then links SystemEvent into the message adapter under "systemEvent"; LambdaDispatcher
 * case 0 passes both adapters on, the message adapter first.
 */
package messaging;

import ir.dorravo.internal.k;
import ir.dorravo.internal.messaging.message.Message;
import ir.dorravo.internal.messaging.message.SystemEvent;

import runtime.Intrinsics;

public final class MessageAdapters {
    public final k moshi;
    public final ir.dorravo.utils.moshi.b_2 messageAdapter;
    public final ir.dorravo.utils.moshi.b_2 systemEventAdapter;

    public MessageAdapters(k moshi) {
        Intrinsics.e(moshi, "moshi");
        this.moshi = moshi;
        messageAdapter = new ir.dorravo.utils.moshi.b_2(Message.class, "type");
        systemEventAdapter = new ir.dorravo.utils.moshi.b_2(SystemEvent.class, "event");
        messageAdapter.b(SystemEvent.class, "systemEvent");
    }
}
