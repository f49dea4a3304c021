package measurement;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the measurement library's delayed retry (a renamed library internal): runs the registrar's next trigger after a delay. */
public final class RetryTask {
    public final TriggerRegistrar registrar;
    public final MeasurementHost host;
    public final int kind;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RetryTask(TriggerRegistrar registrar, MeasurementHost host, int kind) {
        this.registrar = registrar;
        this.host = host;
        this.kind = kind;
    }

    public void schedule(long delayMillis) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(registrar::processNextTrigger, delayMillis);
    }
}
