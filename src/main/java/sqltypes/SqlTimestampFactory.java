/*
 * Returns a SqlTimestampAdapter only for exactly java.sql.Timestamp and null for any other type.
 * The adapter wraps the Date adapter that the same Gson instance provides.
 */
package sqltypes;

import gson.Gson;
import gson.TypeAdapter;
import gson.TypeAdapterFactory;

import java.sql.Timestamp;
import java.util.Date;

import reflect.TypeToken;

public class SqlTimestampFactory implements TypeAdapterFactory {

    @Override
    public  TypeAdapter create(Gson gson, TypeToken type) {
        if (type.a != Timestamp.class) return null;
        // The Date adapter is fetched on each create call, so any custom Date adapter registered
        // with this Gson is used.
        var  dateAdapter = gson.getAdapter(new TypeToken<Date>(Date.class));
        return new SqlTimestampAdapter(dateAdapter);
    }

}
