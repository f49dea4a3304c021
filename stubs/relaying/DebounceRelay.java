package relaying;

import android.os.Handler;
import android.os.Looper;

import relay.Relay;

/** Stand-in for the SDK's debouncing relay (a renamed library internal): only the last value of a burst is delivered, after the debounce delay. */
public final class DebounceRelay extends Relay {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    @Override
    public synchronized void emit(Object value) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = () -> super.emit(value);
        handler.postDelayed(pending, debounceMillis);
    }
}
