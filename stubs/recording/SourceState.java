package recording;

/** Stand-in for the states of the video recorder's source (a renamed camera library internal). */
public enum SourceState {
    ACTIVE_STREAMING, ACTIVE_NON_STREAMING, INACTIVE
}
