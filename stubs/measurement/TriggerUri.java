package measurement;

/** Stand-in for a trigger URI queued for registration (a renamed measurement library internal). */
public final class TriggerUri {
    public final String uri;
    public final int count;
    public final long timestamp;

    public TriggerUri(String uri, int count, long timestamp) {
        this.uri = uri;
        this.count = count;
        this.timestamp = timestamp;
    }
}
