/*
 * Static helpers that wrap framework calls. They build a camera2 OutputConfiguration from a
 * surface group id and size, and a SessionConfiguration from a session type and an output list.
 * They also query a PictureInPictureUiState. The class is abstract and holds no state.
 */
package app.pip.compat;

import android.app.PictureInPictureUiState;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.util.Size;

import java.util.List;

public abstract class PipCompat {

    public static OutputConfiguration createOutputConfiguration(int surfaceGroupId, Size surfaceSize)
    {
        return new OutputConfiguration(surfaceGroupId, surfaceSize);
    }

    public static SessionConfiguration createSessionConfiguration(int sessionType, List outputs) {
        return new SessionConfiguration(sessionType, outputs);
    }

    public static void notifyTransitioningToPip(PictureInPictureUiState pipState)
    {
        pipState.isTransitioningToPip();
    }

}
