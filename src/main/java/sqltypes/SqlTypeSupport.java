package sqltypes;

import gson.TypeAdapterFactory;

/**
 * Holds the adapter factories for the types defined in the java.sql package.
 */
public abstract class SqlTypeSupport {

    /**
     * True if the type classes exist in the JDK; otherwise false.
     */
    public static final boolean available;

    static {
        boolean tmpAvailable;
        try {
            // Probes java.sql.Date by name, so a missing java.sql module yields false here rather
            // than failing class loading.
            Class.forName("java.sql.Date");
            tmpAvailable = true;
        } catch (ClassNotFoundException ignored) {
            tmpAvailable = false;
        }
        available = tmpAvailable;
    }

    /**
     * Type adapter factory for {@code java.sql.Date} objects.
     */
    public static TypeAdapterFactory DATE_FACTORY;

    /**
     * Type adapter factory for {@code java.sql.Time} objects.
     */
    public static TypeAdapterFactory TIME_FACTORY;

    /**
     * Type adapter factory for {@code java.sql.Timestamp} objects.
     */
    public static SqlTimestampFactory TIMESTAMP_FACTORY;

    static {
        // This static block runs after the one above, so available is already set. When it is
        // false, all three factories stay null and callers must check available before registering
        // them.
        if (available) {
            DATE_FACTORY = SqlDateAdapter.FACTORY;
            TIME_FACTORY = SqlTimeAdapter.FACTORY;
            TIMESTAMP_FACTORY = SqlTimestampAdapter.FACTORY;
        } else {
            DATE_FACTORY = null;
            TIME_FACTORY = null;
            TIMESTAMP_FACTORY = null;
        }
    }
}
