package holder;

/** Stand-in for the video recorder's record of one encoder set-up (a renamed camera library internal). */
public final class SetupRecord {
    public final int kind;
    public Object encoder;
    public Object surfaceState;
    public Object surface;
    public Object releaseFuture = new concurrent.PendingResult();

    public SetupRecord(int kind) {
        this.kind = kind;
    }
}
