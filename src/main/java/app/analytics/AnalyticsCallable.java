/*
 * Callable that runs one of two lookups against the FirebaseAnalytics field a, chosen by kind.
 * Kind 0 returns the String read with H(120000) from an r0_2 with selector 5. Any other kind
 * returns the Long from an r0_2 with selector 6 after Q_2.d, and that result may be null.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.Q_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

public final class AnalyticsCallable implements Callable {
    public final int kind;
    public final FirebaseAnalytics analytics;

    public AnalyticsCallable(FirebaseAnalytics analytics, int kind) {
        this.kind = kind;
        this.analytics = analytics;
    }

    @Override final public Object call() {
        switch (this.kind) {
            case 0: {
                f0_2 service = this.analytics.a;
                // getClass() throws NullPointerException if field a is null, so the call fails
                // before any task is built.
                service.getClass();
                Q_2 result = new Q_2();
                service.b(new r0_2(service, result, 5));
                return result.H(120000);
            }
            default: {
                f0_2 service = this.analytics.a;
                service.getClass();
                Q_2 result = new Q_2();
                service.b(new r0_2(service, result, 6));
                return (Long)Q_2.d(result.c(120000), Long.class);
            }
        }
    }
}
