package camera.capture

import app.camera.features.CameraErrorCode
import app.camera.features.Logger
import app.camera.host.CameraHost
import app.util.CameraErrors

/**
 * Opens [cameraId] through [cameraHost]. If the open call throws, the failure is traced
 * and, when the exception maps to an error code, reported to [callback].
 */
class OpenCameraLambda(
    private val cameraHost: CameraHost,
    private val cameraId: String,
    private val callback: CameraCallback,
) {
    /**
     * Always returns null. Exceptions from the open call, including a failed cast, are caught and
     * never rethrown.
     */
    suspend operator fun invoke(): Nothing? {
        try {
            (cameraHost.backend as com.google.android.gms.internal.measurement.U1_2).E(cameraId, callback)
        } catch (cause: Exception) {
            Logger.trace(cameraId)
            val code = CameraErrors.matchCameraErrorCode(cause)
            // Zero means the exception matched no error code, so it is traced but not reported to
            // the callback.
            if (code != 0) {
                callback.onError(
                    null,
                    CameraStateError(
                        code = CameraError.CAMERA2_EXCEPTION,
                        subCode = CameraErrorCode(code),
                        cause = cause,
                    )
                )
            }

         CameraErrors.matchCameraErrorCode(cause)
        }
        return null
    }
}
