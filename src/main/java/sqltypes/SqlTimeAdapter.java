/*
 * Converts java.sql.Time to and from JSON strings in the "hh:mm:ss a" pattern, a 12-hour clock
 * with an AM/PM marker. Each adapter owns one SimpleDateFormat, and because that object is mutable
 * all parsing and formatting run under synchronized(this). FACTORY returns an adapter only for
 * exactly java.sql.Time.
 */
package sqltypes;

import gson.Gson;
import gson.TypeAdapter;
import gson.TypeAdapterFactory;
import j8.p_2;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import reflect.TypeToken;

import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

/**
 * Type adapter for the {@link Time} type.
 */
public final class SqlTimeAdapter extends TypeAdapter<Time> {

    // Factory that creates the SqlTimeAdapter for java.sql.Time
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public  TypeAdapter create(Gson gson, TypeToken typeToken) {
            return typeToken.a == Time.class ? new SqlTimeAdapter() : null;
        }
    };

    // Define the time format
    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() { }

    @Override public Time read(JsonReader in) {
        if (in.peek() == JsonToken.NULL) {
            in.T();
            return null;
        }
        String s = in.l0();
        // The time zone is restored in finally because parsing can change it, and later calls
        // would otherwise see the changed zone.
        synchronized(this) {
            TimeZone 甚麼時間  = format.getTimeZone();
            try {
                Date date = format.parse(s);
                // Only time-of-day fields are parsed, so the value lands on the epoch day in the
                // formatter's time zone.
                return new Time(date.getTime());
            }
            catch (ParseException e) {
                // The message includes the input text and its JSON path.
                throw new p_2("Failed parsing '" + s + "' as SQL Time; at path " + in.w(true), 12, e);
            }
            finally {
                format.setTimeZone(甚麼時間);
            }
        }
    }

    @Override public void write(JsonWriter out, Time value) throws IOException {
        if (value == null) {
            out.z();
            return;
        }
        String timeFormatAsString;
        // Formatting is locked, while the write to the stream happens outside the lock.
        synchronized (this) {
            timeFormatAsString = format.format(value);
        }
        out.M(timeFormatAsString);
    }
}
