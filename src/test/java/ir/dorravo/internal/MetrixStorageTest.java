/*
 * Builds MetrixStorage over a plain Moshi instance and the app context, then checks it against the
 * metrix_store shared preferences directly. A value that is put can be read from storage at once,
 * but it reaches the preferences only after the main looper advances 500 ms, and removing it
 * brings back the default. A stored set is written and read back by a new storage without
 * duplicates.
 */
package ir.dorravo.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.squareup.moshi.Moshi;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK storage the task specs and stats read their settings from: queued values, the 500 ms write, stored sets. */
@RunWith(RobolectricTestRunner.class)
public class MetrixStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MetrixStorage storage;

    @Before
    public void setUp() {
        // The storage takes its Moshi through a MoshiHolder, filled here by hand.
        MoshiHolder moshi = new MoshiHolder();
        moshi.moshi = new Moshi.Builder().build();
        storage = new MetrixStorage(moshi, context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("metrix_store", Context.MODE_PRIVATE);
    }

    @Test
    public void aStoredDelayIsReadAtOnceAndWrittenAfterTheDebounce() {
        // An unset registration_backoff_delay reads as -1.
        assertEquals(-1L, storage.createStoredString("registration_backoff_delay").get());
        storage.putValue(5000L, "registration_backoff_delay");
        assertEquals(5000L, storage.createStoredString("registration_backoff_delay").get());
        // Before the delayed write runs, the preferences do not hold the key yet.
        assertFalse(prefs().contains("registration_backoff_delay"));

        // Advancing the looper clock by 500 ms runs the pending write.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(5000L, prefs().getLong("registration_backoff_delay", 0));

        storage.removeValue("registration_backoff_delay");
        assertEquals(-1L, storage.createStoredString("registration_backoff_delay").get());
    }

    @Test
    public void aStoredSetIsSavedOnFlushAndReadBackWithoutDuplicates() {
        StoredSet set = storage.createStoredSet("shown_ids", String.class);
        // The duplicate "a" collapses, since the set keeps only distinct values.
        set.addAll(Arrays.asList("a", "a", "b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // A second storage over the same preferences reads what the first one wrote.
        MetrixStorage reopened = new MetrixStorage(storage.moshi, context);
        assertEquals(new LinkedHashSet<>(Arrays.asList("a", "b")), new LinkedHashSet<Object>(reopened.createStoredSet("shown_ids", String.class)));
        // An int that was never stored returns the default passed in, 8.
        assertEquals(8, reopened.createStoredInt(8, "notif_build_max_attempts").get());
    }
}
