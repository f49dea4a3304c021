package messages;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the engine's JSON method codec (JSONMethodCodec) under the renamed name the glue
 * uses: a call is {"method": ..., "args": ...}, a result [value], an error [code, message, details].
 */
public class JsonCallCodec implements CallChannel.Codec {
    public static final JsonCallCodec INSTANCE = new JsonCallCodec();

    @Override
    public CallChannel.Call decodeCall(ByteBuffer message) {
        try {
            // A null message throws NullPointerException here; Flutter's JSONMethodCodec throws
            // IllegalArgumentException instead.
            ByteBuffer copy = message.duplicate();
            byte[] bytes = new byte[copy.remaining()];
            copy.get(bytes);
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            Object args = json.opt("args");
            return new CallChannel.Call(json.getString("method"), args == JSONObject.NULL ? null : args);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    @Override
    public ByteBuffer encodeError(String message, String details) {
        // The error code is always the fixed string "error" in this stub, while Flutter's
        // JSONMethodCodec takes the code as its own argument.
        return encode(new JSONArray().put("error").put(JSONObject.wrap(message)).put(JSONObject.wrap(details)));
    }

    private static ByteBuffer encode(JSONArray json) {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }
}
