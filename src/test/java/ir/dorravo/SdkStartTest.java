package ir.dorravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import boot.BootKeys;
import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.internal.init.Initializer;
import ir.dorravo.notification.receivers.BootCompletedIntentReceiver;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's start-up and boot jobs, driven the way Android drives them. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void startUpRunsBothPhasesAndSkipsComponentsThatAreMissing() {
        Context context = RuntimeEnvironment.getApplication();
        MetrixGlobals.initialized = false;
        new Initializer().create(context);
        // post-initialization is posted to the main thread
        assertFalse(MetrixGlobals.initialized);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MetrixGlobals.initialized);
        assertSame(context, ir.dorravo.di.Context_Provider.INSTANCE.get());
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
