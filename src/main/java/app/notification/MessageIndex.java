/*
 * Stores two caller-supplied insertion-ordered maps with Integer values, one keyed by
 * FailureReason and one by ValidationError, as given.
 */
package app.notification;

import java.util.LinkedHashMap;

public final class MessageIndex {
    public final LinkedHashMap<FailureReason, Integer> byId;
    public final LinkedHashMap<ValidationError, Integer> byKey;

    public MessageIndex(LinkedHashMap<FailureReason, Integer> byId, LinkedHashMap<ValidationError, Integer> byKey) {
        this.byId = byId;
        this.byKey = byKey;
    }
}
