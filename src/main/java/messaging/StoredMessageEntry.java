/*
 * A QueueEntry wrapping a StoredMessage; EventStore emits one for each message it accepts.
 */
package messaging;

import ir.dorravo.internal.messaging.message.StoredMessage;

public final class StoredMessageEntry extends QueueEntry {
    public final StoredMessage storedMessage;

    public StoredMessageEntry(StoredMessage storedMessage) {
        this.storedMessage = storedMessage;
    }
}
