package app.audio;

/**
 * Stand-in for the SCO state callback type (a renamed library internal) that ScoAudioReceiver
 * holds; the receiver calls no member of it.
 */
public interface ScoCallback {
}
