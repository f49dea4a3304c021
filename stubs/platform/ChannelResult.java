package platform;

import messages.CallChannel;
import messaging.Reply;

/**
 * Stand-in for the reply side of a method call (MethodChannel.Result) under the renamed name the
 * glue uses: a result or an error is encoded and sent back once; an unknown method sends an empty
 * reply. The owner is the codec, or an object that holds the channel.
 */
public final class ChannelResult {
    public final Object owner;
    public final int kind;
    public final Reply reply;

    public ChannelResult(Object owner, int kind, Reply reply) {
        this.owner = owner;
        this.kind = kind;
        this.reply = reply;
    }

    private CallChannel.Codec codec() {
        return owner instanceof CallChannel.Codec ? (CallChannel.Codec) owner : messages.JsonCallCodec.INSTANCE;
    }

    public void success(Object result) {
        reply.send(codec().encodeSuccess(result));
    }

    public void error(String message, String details) {
        reply.send(codec().encodeError(message, details));
    }

    public void notImplemented() {
        reply.send(null);
    }
}
