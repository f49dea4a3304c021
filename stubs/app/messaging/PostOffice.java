package app.messaging;

import java.util.function.Consumer;

import messaging.MessageHandler;
import messaging.MessageRouter;

/** Stand-in for the SDK's post office under the name the FCM classes use: it is the messaging.MessageRouter. */
public class PostOffice extends MessageRouter {
    public PostOffice(Consumer<MessageHandler> messageConsumer) {
        super(messageConsumer);
    }
}
