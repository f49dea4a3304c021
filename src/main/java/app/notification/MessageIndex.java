package app.notification;

import java.util.LinkedHashMap;

/**
 * Stores both insertion-ordered maps as the given references.
 */
public final class MessageIndex {
    public final LinkedHashMap byId;
    public final LinkedHashMap byKey;

    public MessageIndex(LinkedHashMap byId, LinkedHashMap byKey) {
        this.byId = byId;
        this.byKey = byKey;
    }
}
