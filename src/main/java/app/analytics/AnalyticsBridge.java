/*
 * Implements MeasurementApi by forwarding every call to the wrapped f0_2. Each method builds a
 * task object from the service, the call's arguments and a trailing int selector, and hands it to
 * the service's b method. Methods that return nothing finish right after that hand-off. Methods
 * that return a value first create a new Q_2, pass it into the task, and then read it back with c
 * or H and a numeric argument. When that read yields null, they substitute a fixed default or an
 * empty collection.
 */
package app.analytics;

import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.Q_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.i0_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.l0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.r0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import measurement.MeasurementApi;

public final class AnalyticsBridge implements MeasurementApi {

    /**
     * The only state this class holds, and every call goes through it. generateEventId also writes
     * its e counter, so that counter is shared with anything else that holds the same service.
     */
    public final f0_2 measurementService;

    public AnalyticsBridge(f0_2 measurementService) {
        this.measurementService = measurementService;
    }

    @Override final public void clearConditionalUserProperty(
        String origin, String name, Bundle params) {
        f0_2 service = this.measurementService;
        // getConditionalUserProperties builds j0_2 with selector 1 and a Q_2 in place of the
        // Bundle; here selector 0 with the Bundle is used.
        service.b(new j0_2(service, origin, name, params, 0));
    }

    @Override final public void beginAdUnitExposure(String adUnitId) {
        f0_2 service = this.measurementService;
        // endAdUnitExposure builds the same m0_2 with selector 2; the selector is the only
        // difference between the two calls.
        service.b(new m0_2(service, adUnitId, 1));
    }

    @Override final public int getMaxUserProperties(String origin) {
        Q_2 result = new Q_2();
        f0_2 service = this.measurementService;
        service.b(new i0_2(service, origin, result, 2));
        // The value read with c(10000) is passed through Q_2.d with Integer.class. A null outcome
        // returns 25; any other outcome is unboxed and returned.
        Integer maxCount = (Integer)Q_2.d(result.c(10000), Integer.class);
        if (maxCount == null) {
            return 25;
        }

        return maxCount;
    }

    @Override final public void endAdUnitExposure(String adUnitId) {
        f0_2 service = this.measurementService;
        service.b(new m0_2(service, adUnitId, 2));
    }

    @Override final public void setConditionalUserProperty(Bundle params) {
        f0_2 service = this.measurementService;
        service.b(new l0_2(service, params, 0));
    }

    @Override final public Map getUserProperties(
        String origin, String name, boolean includeInternal) {
        Q_2 result = new Q_2();
        f0_2 service = this.measurementService;
        service.b(new h0_2(service, origin, name, includeInternal, result));
        BaseBundle bundle = result.c(5000);
        if (bundle != null) {
            // An empty bundle gives Collections.emptyMap(), which rejects writes, while a
            // non-empty bundle gives a mutable HashMap. Callers should not assume either kind.
            if (bundle.size() == 0) {
                return Collections.emptyMap();
            }

            int size = bundle.size();
            // Sized to the bundle, but the filter below can drop entries, so the map may end up
            // smaller than this capacity.
            HashMap properties = new HashMap(size);
            // only numeric and string values are passed on
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Only these three exact types pass. Example: {a=3L, b="x", c=true, d=1.5, e=7}
                // gives {a=3L, b="x", d=1.5}, because a Boolean and an Integer are both dropped.
                if ((value instanceof Double) || (value instanceof Long) || (value instanceof String)) {
                    properties.put(key, value);
                }
            }

            return properties;
        }

        // A null bundle is treated the same as an empty one.
        return Collections.emptyMap();
    }

    @Override final public String getCurrentScreenName() {
        Q_2 result = new Q_2();
        f0_2 service = this.measurementService;
        service.b(new r0_2(service, result, 0));
        // H returns the String directly, with no type check. getCurrentScreenClass, getGmpAppId
        // and getAppInstanceId use the same pattern with r0_2 selectors 3, 2 and 4.
        return result.H(500);
    }

    @Override final public void logEvent(String origin, String name, Bundle params) {
        f0_2 service = this.measurementService;
        // This uses a different h0_2 constructor from getUserProperties: it takes the params
        // Bundle, a true flag and selector 2, and has no result holder.
        service.b(new h0_2(service, origin, name, params, true, 2));
    }

    @Override final public String getCurrentScreenClass() {
        Q_2 result = new Q_2();
        f0_2 service = this.measurementService;
        service.b(new r0_2(service, result, 3));
        return result.H(500);
    }

    @Override final public List getConditionalUserProperties(String origin, String name) {
        Q_2 result = new Q_2();
        f0_2 service = this.measurementService;
        service.b(new j0_2(service, origin, name, result, 1));
        // A null outcome becomes Collections.emptyList(), which cannot be modified; a non-null
        // list is returned as it is.
        List properties = (List)Q_2.d(result.c(5000), List.class);
        if (properties != null) {
            return properties;
        }

        return Collections.emptyList();
    }

    @Override final public long generateEventId() {
        Q_2 result = new Q_2();
        f0_2 service = this.measurementService;
        service.b(new r0_2(service, result, 1));
        Long eventId = (Long)Q_2.d(result.c(500), Long.class);
        if (eventId == null) {
            // no id from the service: derive a local one
            long seed = System.nanoTime() ^ System.currentTimeMillis();
            // The shared counter is raised before it is added, so two fallbacks seeded alike still
            // differ. Example: if nextLong() gives N and e was 4, e becomes 5 and the method
            // returns N + 5. The long sum wraps on overflow.
            service.e = service.e + 1;
            return new Random(seed).nextLong() + service.e;
        }

        return eventId;
    }

    @Override final public String getGmpAppId() {
        Q_2 result = new Q_2();
        f0_2 service = this.measurementService;
        service.b(new r0_2(service, result, 2));
        // This read passes 50, where the other String getters pass 500.
        return result.H(50);
    }

    @Override final public String getAppInstanceId() {
        Q_2 result = new Q_2();
        f0_2 service = this.measurementService;
        service.b(new r0_2(service, result, 4));
        return result.H(500);
    }
}
