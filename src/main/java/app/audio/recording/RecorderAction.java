/*
 * Recorder commands, each with a fixed numeric id from getId: PAUSE 0, RECORD 1, STOP 2.
 */
package app.audio.recording;

public enum RecorderAction {
    PAUSE(0),
    RECORD(1),
    STOP(2),
    ;

    public final int getId() {
        return id;
    }

    private final int id;
    private RecorderAction(int id) {
        this.id = id;
    }
}
