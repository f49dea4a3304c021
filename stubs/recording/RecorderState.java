package recording;

/** Stand-in for the video recorder's states (a renamed camera library internal), in the order the recorder keys on. */
public enum RecorderState {
    CONFIGURING, PENDING_RECORDING, PENDING_PAUSED, IDLING, RECORDING, PAUSED, STOPPING, RESETTING, ERROR
}
