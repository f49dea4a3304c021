package messaging;

import java.nio.ByteBuffer;

/** Stand-in for the engine's reply to a platform message (BinaryMessenger.BinaryReply) under the renamed name the glue uses. */
public interface Reply {
    void send(ByteBuffer reply);
}
