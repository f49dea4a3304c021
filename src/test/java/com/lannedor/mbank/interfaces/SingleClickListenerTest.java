/*
 * Checks that SingleClickListener passes a tap on to its wrapped listener only when at least a
 * second has gone by since the last tap it passed on, using Robolectric's controllable system
 * clock.
 */
package com.lannedor.mbank.interfaces;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SingleClickListenerTest {

    @Test
    public void tapsWithinASecondOfTheLastPassedOnAreDropped() {
        int[] clicks = {0};
        SingleClickListener listener = new SingleClickListener(v -> clicks[0]++);
        View view = new View(RuntimeEnvironment.getApplication());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        listener.onClick(view);
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        listener.onClick(view);
        // This tap comes 700 ms after the dropped one but 1100 ms after the first, so it counts:
        // the gap is measured from the last tap passed on.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        listener.onClick(view);

        assertEquals(2, clicks[0]);
    }
}
