package ir.dorravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import boot.BootKeys;
import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.notification.receivers.BootCompletedIntentReceiver;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's start-up (D1) and boot (D4) jobs, driven the way Android drives them. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void theStartRegistersTheComponentsWithTheAppsId() throws Exception {
        SdkHost.start();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.metrix_tracking_app_id),
                MetrixGlobals.appId);
        assertTrue(MetrixGlobals.componentsByName.keySet().toString(),
                MetrixGlobals.componentsByName.keySet().containsAll(List.of("Core", "Lifecycle", "Analytics")));
        assertTrue(MetrixGlobals.initialized);
    }

    @Test
    public void bootBroadcastReArmsListeners() {
        AtomicInteger calls = new AtomicInteger();
        Runnable listener = calls::incrementAndGet;
        BootKeys.listeners.add(listener);
        try {
            new BootCompletedIntentReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, calls.get());
        } finally {
            BootKeys.listeners.remove(listener);
        }
    }
}
