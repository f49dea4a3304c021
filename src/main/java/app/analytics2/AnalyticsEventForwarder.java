/*
 * Routes each measurement event to one of two receivers, chosen by kind. Kind 0 treats target as a
 * B_2 and sends only the event name, under "events", to its M receiver. Every other kind treats
 * target as an AnalyticsConnectorStub and sends the name, timestamp and params to its value
 * receiver.
 */
package app.analytics2;

import W6.ReadOnlySet;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.B_2;

import j.EventReceiver;

import java.util.HashSet;

import app.measurement.EventListener;
import app.measurement.EventNames;

public final class AnalyticsEventForwarder implements EventListener {
    public final int kind;
    public final Object target;

    public AnalyticsEventForwarder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.measurement.EventListener
    public final void onEvent(long timestamp, Bundle bundle, String source, String origin) {
        switch (this.kind) {
            case 0:
                B_2 eventDispatcher = (B_2) this.target;
                Bundle eventBundle = null;
                // Origins not in the dispatcher's L set are dropped without any bundle being
                // built.
                if (!((HashSet) eventDispatcher.L).contains(origin)) {
                    return;
                }
                eventBundle = new Bundle();
                ReadOnlySet reservedNames = Key.reservedNames;
                // If translate finds no mapping between fromNames and toNames it returns null, and
                // the raw origin name is sent instead.
                String mappedName = EventNames.translate(origin, EventNames.fromNames, EventNames.toNames);
                eventBundle.putString("events", mappedName != null ? mappedName : origin);
                ((EventReceiver) eventDispatcher.M).receive(eventBundle);
                return;
            default:
                // A null source or a reserved origin name both end the call without forwarding.
                if (source != null) {
                    if (!Key.reservedNames.contains(origin)) {
                        Bundle messageBundle = new Bundle();
                        messageBundle.putString("name", origin);
                        messageBundle.putLong("timestampInMillis", timestamp);
                        messageBundle.putBundle("params", bundle);
                        app.plugins.dispatch.AnalyticsConnectorStub handler = (app.plugins.dispatch.AnalyticsConnectorStub) this.target;
                        ((EventReceiver) handler.value).receive(messageBundle);
                        return;
                    }
                }
                return;
        }
    }
}
