/*
 * Enumerates three pause modes, NONE, PAUSE and PAUSE_RESUME, with no attached data.
 */
package app.audio.recording;

public enum PauseMode {
    NONE,
    PAUSE,
    PAUSE_RESUME,
    ;
}
