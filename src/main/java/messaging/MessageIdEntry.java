/*
 * A QueueEntry carrying only a message id, which must be non-null.
 */
package messaging;

import runtime.Intrinsics;

public final class MessageIdEntry extends QueueEntry {
    public final String messageId;

    public MessageIdEntry(String messageId) {
        Intrinsics.e(messageId, "messageId");
        this.messageId = messageId;
    }
}
