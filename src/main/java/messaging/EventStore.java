/*
 * Accepts a message into the post office's message store unless its id is already stored or its
 * type has hit a per-type pending limit. The limit comes from the store's config key
 * "maxPendingMessagesPerType", with 1000 used when the key is absent, blank or not an integer. An
 * accepted message is wrapped with its priority and urgency, added to the store, has its id
 * recorded, is emitted as a StoredMessageEntry and raises its type's pending count by one. The
 * final step signals a NewMessageEvent carrying the send priority.
 */
package messaging;

import analytics.AnalyticsLogger;

import attributes.LogAttribute;

import ir.dorravo.internal.messaging.message.Message;
import ir.dorravo.internal.messaging.message.StoredMessage;

import java.util.LinkedHashMap;
import java.util.Set;

import lambdas.DispatchLambda;

import logging.AnalyticsHolder;
import logging.LogEntry;
import logging.LogLevel;

import postoffice.DeliveryPolicy;
import postoffice.NewMessageEvent;
import postoffice.PostOffice;

import runtime.Intrinsics;

import text.StringParsing;

import time.Duration;

import app.util.DurationFactory;

public final class EventStore {
    public final PostOffice postOffice;

    public EventStore(PostOffice postOffice) {
        Intrinsics.e(postOffice, "postOffice");
        this.postOffice = postOffice;
    }

    // Skips messages with an already stored id or whose type has reached the pending limit.
    public final void storeMessage(Message message, DeliveryPolicy sendPriority, boolean urgent) {
        Intrinsics.e(sendPriority, "sendPriority");
        PostOffice postOffice = this.postOffice;
        ir.dorravo.internal.messaging.message.a_2 store = postOffice.messageStore;
        LinkedHashMap pendingCounts = store.f;
        Set storedIds = store.j;
        // Duplicates are detected by message.b alone, so a resent message with the same id is
        // dropped even if its contents differ; the warning carries the message as the "Message"
        // attribute.
        if (storedIds.contains(message.b)) {
            AnalyticsLogger logger = AnalyticsHolder.INSTANCE;
            LogAttribute[] attributes = new LogAttribute[1];
            String json = store.d.f(message);
            attributes[0] = new LogAttribute("Message", json);
            logger.warn("EventStore", "Attempted to store message with duplicate id", attributes);
            return;
        }
        // A type with no entry yet counts as 0 pending.
        Integer pendingCount = (Integer) pendingCounts.get(message.a);
        int newCount = 0;
        int currentCount = pendingCount != null ? pendingCount.intValue() : 0;
        ir.dorravo.internal.i_2 config = store.a;
        Intrinsics.e(config, "<this>");
        String limitValue = (String) config.c.get("maxPendingMessagesPerType");
        // Absent and empty values are both normalised to null so that either one falls through to
        // the default below.
        if (limitValue == null) {
            limitValue = "";
        }
        if (limitValue.length() == 0) {
            limitValue = null;
        }
        // Example: a value of "250" gives maxPending 250, while "abc" keeps 1000 and passes the
        // key, the value and "integer" to i_2.a.
        int maxPending = 1000;
        if (limitValue != null) {
            Integer parsedLimit = StringParsing.toIntOrNull(limitValue);
            if (parsedLimit != null) {
                maxPending = parsedLimit;
            } else {
                ir.dorravo.internal.i_2.a("maxPendingMessagesPerType", limitValue, "integer");
            }
        }
        // The comparison is >=, so with a limit of 1000 and 1000 already pending the next message
        // of that type is rejected and nothing is stored.
        if (currentCount >= maxPending) {
            AnalyticsHolder holder = AnalyticsHolder.INSTANCE;
            LogEntry entry = new LogEntry(holder, null, null, LogLevel.WARN, null, null, null, 59);
            String text = "Ignoring message with type " + message.a
                    + ", too many messages of this type are already pending";
            Intrinsics.e(text, "value");
            entry.message = text;
            entry.withTag("EventStore");
            entry.withData(pendingCounts.get(message.a), "Pending Count");
            Duration throttle = DurationFactory.millis(500L);
            DispatchLambda callback = new DispatchLambda(message, 12, store);
            // Warnings share the aggregation key "message_type_limit" and a 500 ms aggregation
            // time, with a DispatchLambda over the message and store as aggregator.
            entry.aggregationKey = "message_type_limit";
            entry.aggregationTime = throttle.toMillis();
            entry.aggregator = callback;
            entry.log();
            return;
        }
        // The message is added and its id recorded before the count is raised and the signal sent.
        StoredMessage storedMessage = new StoredMessage(message, sendPriority, urgent);
        store.h.add(storedMessage);
        storedIds.add(message.b);
        store.e.e(new StoredMessageEntry(storedMessage));
        String type = message.a;
        // The count is read again here; for example, 3 pending becomes 4, and a missing entry
        // becomes 1.
        Integer typeCount = (Integer) pendingCounts.get(type);
        if (typeCount != null) {
            newCount = typeCount;
        }
        newCount++;
        pendingCounts.put(type, newCount);
        postOffice.newMessageSignal.e(new NewMessageEvent(sendPriority));
    }
}
