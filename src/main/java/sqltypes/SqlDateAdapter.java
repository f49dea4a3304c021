/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern, using one
 * SimpleDateFormat owned by each adapter instance. SimpleDateFormat keeps mutable state, so every
 * parse and format runs under synchronized(this). FACTORY builds an adapter only when the
 * requested type is exactly java.sql.Date and returns null for any other type.
 */
package sqltypes;

import gson.Gson;
import gson.TypeAdapter;
import gson.TypeAdapterFactory;
import j8.p_2;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import reflect.TypeToken;

import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

/**
 * Type adapter for the {@link Date} type.
 */
public final class SqlDateAdapter extends TypeAdapter<Date> {


    // Factory that creates the SqlDateAdapter for java.sql.Date
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public  TypeAdapter create(Gson gson, TypeToken typeToken) {
            // The match is on the exact class, so subclasses and java.util.Date get null here.
            return typeToken.a == Date.class ? new SqlDateAdapter() : null;
        }
    };

    // Define the date format
    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() { }

    @Override public Date read(JsonReader in) {
        if (in.peek() == JsonToken.NULL) {
            in.T();
            return null;
        }
        String s = in.l0();
        // Parsing can change the formatter's time zone, so it is saved first and restored in
        // finally even when parsing fails.
        synchronized(this) {
            TimeZone 調時區 = format.getTimeZone();
            try {
                java.util.Date date = format.parse(s);
                // Only the milliseconds are kept; the parsed value is at midnight in the
                // formatter's zone.
                return new Date(date.getTime());
            }
            catch (ParseException e) {
                // The error names both the offending text and its JSON path.
                throw new p_2("Failed parsing '" + s + "' as SQL Date; at path " + in.w(true), 12, e);
            }
            finally {
                format.setTimeZone(調時區);
            }
        }
    }

    @Override public void write(JsonWriter out, Date value) throws IOException {
        // Null is handled before formatting, because format would throw on a null value.
        if (value == null) {
            out.z();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            // Only formatting needs the lock; the string is written after the lock is released.
            dateFormatAsString = format.format(value);
        }
        out.M(dateFormatAsString);
    }
}
