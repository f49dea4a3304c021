package ir.dorravo.session;

/**
 * One screen of a user session, as the session flow stores it: the activity's name, when it was
 * entered (epoch milliseconds) and how long it stayed in front.
 */
public final class SessionActivity {
    public String name;
    public long startTime;
    public long duration;
}
