package ir.dorravo.analytics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import delivery.SendPolicy;
import ir.dorravo.notification.messaging.MessageSender_Provider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Queues a custom event for sending: mode 0 names the event by its slug, mode 1 by its name.
 */
public final class LifecycleTracker implements Function0<Unit> {
    private final String event;
    private final int mode;
    private final Map<String, Object> attributes;

    public LifecycleTracker(String event, int mode, Map<String, Object> attributes) {
        this.event = event;
        this.mode = mode;
        this.attributes = attributes;
    }

    /** The message sent to the server for this event. */
    public Map<String, Object> toMessage() {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", "customEvent");
        message.put("id", UUID.randomUUID().toString());
        message.put(mode == 0 ? "slug" : "name", event);
        message.put("attributes", attributes == null ? new LinkedHashMap<>() : attributes);
        message.put("time", System.currentTimeMillis());
        return message;
    }

    @Override
    public Unit invoke() {
        MessageSender_Provider.INSTANCE.get().outbox.send(toMessage(), SendPolicy.WHENEVER, true);
        return Unit.INSTANCE;
    }
}
