package messaging;

/**
 * Stand-in for the SDK's message-store change (a renamed library internal): a message kept for sending
 * (StoredMessageEntry) or the id of one sent (MessageIdEntry), queued until the store writes its changes.
 */
public abstract class QueueEntry {
}
