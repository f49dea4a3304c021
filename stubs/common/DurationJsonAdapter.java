package common;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import app.time.Duration;
import app.util.DurationFactory;

/** Stand-in for the SDK's JSON adapter of its time value (a renamed library internal): times travel as milliseconds. */
public final class DurationJsonAdapter extends JsonAdapter<Duration> {
    public DurationJsonAdapter(Moshi moshi) {
    }

    @Override
    public Duration fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        return DurationFactory.ofMillis(reader.nextLong());
    }

    @Override
    public void toJson(JsonWriter writer, Duration value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value.toMillis());
        }
    }
}
