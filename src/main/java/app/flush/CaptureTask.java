/*
 * Holds four objects and a long, and dispatches on kind. Kind 0 forwards a lost-buffer notice for
 * a surface to a capture callback. Any other kind starts an engine loader's initialization with
 * the app context. It then checks that it runs on the main thread and that an init result exists.
 * Next it either posts a BackgroundCallbackTask to the handler at once, if the loader is already
 * initialized, or hands a ContextInitRunnable to the loader's executor, carrying the handler and
 * that task.
 */
package app.flush;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import app.camera.CaptureCallbackAdapter;
import app.capture.CaptureListener;
import app.engine.EngineCallback;
import app.loader.EngineLoader;
import app.measurement.InitResult;
import app.monitor.MonitorConfig;
import app.startup.ContextInitRunnable;
import app.util.AppContext;

import java.util.concurrent.ExecutorService;

public final class CaptureTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Serves as the frame number for kind 0. In the other branch it is passed on to
     * BackgroundCallbackTask.
     */
    public final long frameNumber;

    /**
     * The constructor takes the objects first, then the long, then the kind.
     */
    public CaptureTask(Object obj, Object obj2, Object obj3, Object obj4, long j, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.frameNumber = j;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CaptureListener listener = (CaptureListener) this.first;
                CameraCaptureSession session = (CameraCaptureSession) this.second;
                CaptureRequest request = (CaptureRequest) this.third;
                Surface surface = (Surface) this.fourth;
                long j = this.frameNumber;
                ((CaptureCallbackAdapter) listener).callback.onCaptureBufferLost(session, request, surface, j);
                return;
            default:
                MonitorConfig monitorConfig = (MonitorConfig) this.first;
                EngineLoader loader = (EngineLoader) this.second;
                Handler handler = (Handler) this.third;
                EngineCallback engineCallback = (EngineCallback) this.fourth;
                long j2 = this.frameNumber;
                // Runs before the checks below. The second check throws unless initResult is set,
                // and its message says this call must come first.
                loader.startInitialization(AppContext.context);
                Context context = AppContext.context;
                BackgroundCallbackTask backgroundCallbackTask = new BackgroundCallbackTask(monitorConfig, loader, engineCallback, j2);
                // Off the main thread this throws IllegalStateException, after startInitialization
                // has already been called.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new IllegalStateException("ensureInitializationComplete must be called on the main thread");
                }
                if (((InitResult) loader.initResult) == null) {
                    throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
                }
                // When the loader is already initialized, only the handler post happens. Otherwise
                // the executor task receives the same handler and callback task, so the callback
                // still ends up reaching that handler.
                if (loader.initialized) {
                    handler.post(backgroundCallbackTask);
                    return;
                } else {
                    ((ExecutorService) loader.executor).execute(new ContextInitRunnable(loader, context, handler, backgroundCallbackTask, 0));
                    return;
                }
        }
    }
}
