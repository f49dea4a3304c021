package measurement;

/** Stand-in for the uptime clock of the event transport (a renamed library internal). */
public final class ClockSource {
    public final int kind;

    public ClockSource(int kind) {
        this.kind = kind;
    }
}
