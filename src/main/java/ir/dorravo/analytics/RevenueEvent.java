/*
 * Turns a revenue into a server message and queues it when run as a task; toMessage builds the
 * fields in a fixed insertion order, with a new random id and the current time on each call.
 */
package ir.dorravo.analytics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import delivery.SendPolicy;
import ir.dorravo.notification.messaging.MessageSender_Provider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import models.Currency;

/**
 * Queues a revenue event for sending: mode 0 names the event by its slug, mode 1 by its name.
 */
public final class RevenueEvent implements Function0<Unit> {
    private final String event;
    private final double amount;
    private final Currency currency;
    private final int mode;

    public RevenueEvent(String event, double amount, Currency currency, int mode) {
        this.event = event;
        this.amount = amount;
        this.currency = currency;
        this.mode = mode;
    }

    /** The message sent to the server for this event. */
    public Map<String, Object> toMessage() {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", "revenue");
        message.put("id", UUID.randomUUID().toString());
        // Any mode other than 0 keys the event under name, so mode 1 and mode 2 alike give name.
        message.put(mode == 0 ? "slug" : "name", event);
        message.put("revenue", amount);
        // The currency must be non-null, since its enum name is read here.
        message.put("currency", currency.name());
        message.put("time", System.currentTimeMillis());
        return message;
    }

    @Override
    public Unit invoke() {
        MessageSender_Provider.INSTANCE.get().outbox.send(toMessage(), SendPolicy.WHENEVER, true);
        return Unit.INSTANCE;
    }
}
