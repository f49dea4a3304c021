package retry;

import media.SetupListener;

/**
 * Stand-in for the recorder's retry of an encoder set-up (a renamed camera library internal). The
 * encoder itself is not available here, so a retry reports to the set-up listener that no encoder
 * could be set up.
 */
public final class RetrySetupTask implements Runnable {
    public final Object owner;
    public final int kind;

    public RetrySetupTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (owner instanceof SetupListener) {
            ((SetupListener) owner).onError(new IllegalStateException("No video encoder available"));
        }
    }
}
