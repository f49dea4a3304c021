package media;

import android.media.MediaFormat;

/** Stand-in for a video encoder (a renamed camera library internal): its input, its output format, and whether it runs. */
public class EncoderSession implements EncoderSetup {
    public Object input;
    public MediaFormat mediaFormat = new MediaFormat();
    public boolean encoding;
    public boolean paused;

    public void startEncoding() {
        encoding = true;
        paused = false;
    }

    public void pauseEncoding() {
        paused = true;
    }
}
