/*
 * Checks that constructing ScoAudioReceiver over the application registers it for SCO audio state
 * broadcasts. One broadcast is sent and the main looper is drained, and then the receiver must
 * have read exactly one extra: the SCO state.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoAudioReceiverTest {

    @Test
    public void scoStateUpdateReachesTheReceiverRegisteredOnItsContext() {
        Application app = RuntimeEnvironment.getApplication();
        // The instance is not kept, since only the registration its constructor makes is under
        // test.
        new ScoAudioReceiver(app);
        List<String> read = new ArrayList<>();
        // The intent notes which extras onReceive reads, so the test sees the callback run.
        Intent update = new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED) {
            @Override
            public int getIntExtra(String name, int defaultValue) {
                read.add(name);
                return super.getIntExtra(name, defaultValue);
            }
        };
        update.putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED);

        app.sendBroadcast(update);
        // Broadcasts are delivered on the main looper, so without draining it, onReceive would not
        // run and the list would stay empty.
        shadowOf(Looper.getMainLooper()).idle();

        // A single entry shows the receiver ran once and read the state extra.
        assertEquals(Collections.singletonList(AudioManager.EXTRA_SCO_AUDIO_STATE), read);
    }
}
