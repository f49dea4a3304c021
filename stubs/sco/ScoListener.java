package sco;

/**
 * Stand-in for the SCO audio listener type (a renamed library internal) that ScoAudioReceiver keeps
 * in its connected and disconnected sets; the receiver calls no member of it.
 */
public interface ScoListener {
}
