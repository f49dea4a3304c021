package camera.capture

import app.camera.features.Logger
import app.camera.options.CameraStateOptions
import kotlinx.coroutines.flow.first

/**
 * Opens [cameraId] through [owner], then waits for the opened camera's state.
 *
 * Returns the camera only when the state is [OpenState]; otherwise an empty result.
 */
class ResolveStateLambda(private val owner: StateResolver,
                         private val cameraId: String,
                         private val callback: OpenRequest,) {
    suspend operator fun invoke(): ResolveResult {

        val inFlight: Output =
            owner.openCamera(cameraId, callback, CameraStateOptions(10))

        val camera = inFlight.camera
            ?: run {
                Logger.trace(cameraId)
                // run is inline, so this return exits invoke itself, not just the lambda.
                return ResolveResult(null, null)
            }
        val currentState = camera.states.first(ResolveStatePredicate(2, null))

        // Any state other than open gives the same empty result as a missing camera. The caller
        // never receives a camera that is not open.
        when (currentState) {
            is OpenState -> {
                Logger.trace(cameraId)
                return ResolveResult(currentState.device, camera)
            }
            else -> {
                Logger.trace(cameraId)
                return ResolveResult(null, null)
            }
        }
    }
}
