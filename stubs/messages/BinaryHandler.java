package messages;

import java.nio.ByteBuffer;

import messaging.Reply;

/** Stand-in for the engine's platform message handler (BinaryMessenger.BinaryMessageHandler) under the renamed name the glue uses. */
public interface BinaryHandler {
    void handleMessage(ByteBuffer message, Reply reply);
}
