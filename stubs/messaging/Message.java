package messaging;

import java.util.Map;

/**
 * Stand-in for a downstream message of the SDK's messaging layer (a renamed library internal): its
 * type and its JSON fields.
 */
public final class Message {
    public final String type;
    public final Map<String, Object> fields;

    public Message(String type, Map<String, Object> fields) {
        this.type = type;
        this.fields = fields;
    }
}
