package messages;

import java.nio.ByteBuffer;

import engine.Messenger;

/**
 * Stand-in for a named method channel (MethodChannel) under the renamed name the glue uses: a call
 * handler on a channel of the messenger, with the codec that turns messages into calls.
 */
public final class CallChannel {
    public final Messenger messenger;
    public final String name;
    public final Codec codec;
    public CallHandler handler;

    public CallChannel(Messenger messenger, String name, Codec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Attaches the handler; incoming messages are decoded with the codec and passed to it. */
    public void setHandler(CallHandler handler) {
        this.handler = handler;
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall(codec.decodeCall(message), new platform.ChannelResult(codec, 0, reply));
            } catch (RuntimeException e) {
                reply.send(codec.encodeError(e.getMessage(), android.util.Log.getStackTraceString(e)));
            }
        });
    }

    /** A decoded method call: the method name and its arguments. */
    public static final class Call {
        public final String method;
        public final Object arguments;

        public Call(String method, Object arguments) {
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** Turns messages into calls and results into replies. */
    public interface Codec {
        Call decodeCall(ByteBuffer message);

        ByteBuffer encodeSuccess(Object result);

        ByteBuffer encodeError(String message, String details);
    }
}
