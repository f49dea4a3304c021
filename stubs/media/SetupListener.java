package media;

/** Stand-in for the encoder set-up listener of the video recorder (a renamed library internal). */
public interface SetupListener {
    void onEvent(Object value);

    void onError(Throwable error);
}
