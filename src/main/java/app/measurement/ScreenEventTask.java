/*
 * Runs one of three screen-tracking actions chosen by mode, with its arguments held as untyped
 * Objects and cast in each branch. Mode 1 forwards them to a ScreenReporter, and mode 0 updates
 * the runtime's current screen name and screen info. Any other mode turns a bundle into
 * screen_view parameters and passes them to a ScreenTracker.
 */
package app.measurement;

import android.os.Bundle;

public final class ScreenEventTask implements Runnable {
    public final int mode;

    public final long time;
    /**
     * Each mode expects different types in these fields, and a mismatch fails with
     * ClassCastException when run is called.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object target;


    public ScreenEventTask(final Object target, final Object first, final Object second, final Object third, final long time, final int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.time = time;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                ((ScreenReporter)this.target).record(time, third, (String) first, (String) second);
                return;
            case 0: {
                final String second2 = (String) this.second;
                final AppComponents appComponents = (AppComponents)this.target;
                final MeasurementRuntime measurement = appComponents.measurement;
                final String first2 = (String) this.first;
                // With no first value, the name is replaced only when none is set or it already
                // equals second, and in that case the screen info is cleared. For example, a
                // current name of "A" with second "B" leaves both unchanged.
                if (first2 == null) {
                    measurement.getExecutor().checkOpen();
                    final String currentScreenName2 = measurement.currentScreenName;
                    if (currentScreenName2 == null || currentScreenName2.equals(second2)) {
                        measurement.currentScreenName = second2;
                        measurement.currentScreen = null;
                    }
                } else {
                    // With a first value, a new ScreenInfo built from third, time and first is
                    // stored together with second, whatever the current name is.
                    final ScreenInfo currentScreen = new ScreenInfo((String) third, time, first2);
                    measurement.getExecutor().checkOpen();
                    final String currentScreenName3 = measurement.currentScreenName;
                    if (currentScreenName3 != null) {
                        currentScreenName3.equals(second2);
                    }
                    measurement.currentScreenName = second2;
                    measurement.currentScreen = currentScreen;
                }
                return;
            }
            default:{
                final Bundle bundle = (Bundle)this.first;
                final ScreenInfo currentScreen2 = (ScreenInfo) this.second;
                final ScreenInfo currentScreen3 = (ScreenInfo)this.third;
                // screen_name and screen_class are removed from the bundle before the screen_view
                // parameters are built from it.
                bundle.remove("screen_name");
                bundle.remove("screen_class");
                EventDispatcher executor4 = ((ScreenTracker)target).getEventDispatcher();
                final Bundle eventParams = executor4.buildEventParams("screen_view", bundle, null, false);
                ((ScreenTracker)target).trackScreen(currentScreen2, currentScreen3, time, true, eventParams);
                return;
            }
        }

    }
}
