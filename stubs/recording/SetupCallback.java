package recording;

import java.util.concurrent.ScheduledFuture;

/** Stand-in for the video recorder's encoder set-up callback state (a renamed camera library internal): its recorder and retries. */
public final class SetupCallback {
    public final VideoRecorder recorder;
    public final int maxRetries;
    public int retryCount;
    public ScheduledFuture<?> retryFuture;

    public SetupCallback(VideoRecorder recorder, int maxRetries) {
        this.recorder = recorder;
        this.maxRetries = maxRetries;
    }
}
