package ir.dorravo.session;

/**
 * One step of the user's session flow, kept in the stored flow list: the activity's name, when it was
 * started (epoch milliseconds) and how long it stayed in front (milliseconds).
 */
public final class SessionActivity {
    public String name;
    public long startTime;
    public long duration;

    public SessionActivity() {
    }

    public SessionActivity(String name, long startTime, long duration) {
        this.name = name;
        this.startTime = startTime;
        this.duration = duration;
    }
}
