package recording;

/** Stand-in for the states of an encoder set-up's surface (a renamed camera library internal). */
public enum SurfaceState {
    NOT_INITIALIZED, INITIALIZING, PENDING_RELEASE, READY, RELEASED
}
