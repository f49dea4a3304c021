/*
 * Reads any JSON value and turns an object into a Message that keeps every field in order, with
 * its "type" entry as the type; writing copies the fields and puts back a type that is not null.
 */
package messaging;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

/**
 * Stand-in for the JSON adapter of a downstream message (a renamed library internal): a JSON
 * object whose "type" names the message; all its fields are kept and written back.
 */
public final class MessageJsonAdapter extends JsonAdapter<Message> {
    private final JsonAdapter<Object> values;

    public MessageJsonAdapter(Moshi moshi) {
        this.values = moshi.adapter(Object.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Message fromJson(JsonReader reader) throws IOException {
        Object data = reader.readJsonValue();
        if (data == null) {
            return null;
        }
        if (!(data instanceof Map)) {
            throw new JsonDataException("Expected a message object at " + reader.getPath());
        }
        Map<String, Object> fields = new LinkedHashMap<>((Map<String, Object>) data);
        Object type = fields.get("type");
        return new Message(type == null ? null : type.toString(), fields);
    }

    @Override
    public void toJson(JsonWriter writer, Message value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        Map<String, Object> fields = new LinkedHashMap<>(value.fields);
        if (value.type != null) {
            fields.put("type", value.type);
        }
        values.toJson(writer, fields);
    }
}
