package camera.capture

import kotlinx.coroutines.flow.first

/**
 * Waits for the camera's state and maps it to an [Output].
 *
 * For any state other than [OpenState] the camera is closed first.
 */
class CameraStateMapper(private val camera: CameraCallback) {

    suspend operator fun invoke(): Output {
        val snapshot = camera.states.first(StateMapAction(2, null))

        // There is no else branch, so a new state subtype stops this when from compiling.
        return when (snapshot) {
            is OpenState -> {
                Output(camera)
            }
            is FailedState -> {
                camera.close()
                Output(cause = snapshot.error)
            }
            is ClosedState -> {
                camera.close()
                Output(cause = snapshot.error)
            }
            is PendingState -> {
                // The camera is closed before throwing, so it is not left open.
                camera.close()
                throw IllegalStateException("Unexpected CameraState: $snapshot")
            }
        }
    }
}
