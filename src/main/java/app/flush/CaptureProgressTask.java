/*
 * Defers one capture-progress notification: the constructor stores the session, request and
 * partial result, and run later hands exactly those three to onCaptureProgressed on the holder's
 * capture callback, whatever kind was given.
 */
package app.flush;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

public final class CaptureProgressTask implements Runnable {
    public final int kind;
    public final camera.CaptureListener callback;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final CaptureResult result;

    public CaptureProgressTask(interop.CaptureCallbackHolder holder, CameraCaptureSession session, CaptureRequest request, CaptureResult result, int kind) {
        this.kind = kind;
        // The holder is kept in a field typed as the listener interface, so run casts it back to
        // the holder type to reach its captureCallback.
        callback = holder;
        this.session = session;
        this.request = request;
        this.result = result;
    }

    @Override
    final public void run() {
        switch (kind) {
            case 0: {
                ((interop.CaptureCallbackHolder) callback).captureCallback.onCaptureProgressed(session, request, result);
                break;
            }
            case 1:
            default: {
                ((interop.CaptureCallbackHolder) callback).captureCallback.onCaptureProgressed(session, request, result);
            }
        }
    }
}
