package messaging;

import java.util.function.Consumer;

/** Stand-in for the SDK's post office (a renamed library internal): each received message goes to its consumer. */
public class MessageRouter {
    public final Consumer<MessageHandler> messageConsumer;

    public MessageRouter(Consumer<MessageHandler> messageConsumer) {
        this.messageConsumer = messageConsumer;
    }
}
