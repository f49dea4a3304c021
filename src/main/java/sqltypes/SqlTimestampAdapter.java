/*
 * Reads and writes java.sql.Timestamp by passing the work to the java.util.Date adapter it is
 * given. Reading turns a non-null Date into a Timestamp with the same milliseconds, and null stays
 * null. Writing hands the Timestamp to the delegate directly, which works because Timestamp
 * extends Date.
 */
package sqltypes;

import errors.ReadException;

import gson.TypeAdapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.Date;

import stream.JsonReader;
import stream.JsonWriter;

public final class SqlTimestampAdapter extends TypeAdapter<Timestamp> {

    public static final SqlTimestampFactory FACTORY = new SqlTimestampFactory();

    public final TypeAdapter<Date> delegate;

    public SqlTimestampAdapter(TypeAdapter<Date> delegate) {
        this.delegate = delegate;
    }

    @Override public Timestamp read(JsonReader in) throws ReadException, MalformedURLException, UnknownHostException {
        // Whatever null handling and parse errors the delegate has are the only ones here.
        Date date =  delegate.read(in);
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override public void write(JsonWriter out, Timestamp value) throws IOException {
        delegate.write(out, value);
    }

}
