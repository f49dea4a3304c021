package sessions;

/** Stand-in for the session id listener forwarder of the SDK's cross-platform bridge (a renamed library internal). */
public abstract class SessionIdForwarder implements ir.dorravo.analytics.SessionIdListener {
    public Object hook;
}
