package app.audio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoAudioReceiverTest {

    @Test
    public void receiverIsRegisteredForScoStateUpdatesOnItsContext() {
        Application app = RuntimeEnvironment.getApplication();
        ScoAudioReceiver receiver = new ScoAudioReceiver(app);

        assertTrue(shadowOf(app)
                .getReceiversForIntent(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
                .contains(receiver));
    }
}
