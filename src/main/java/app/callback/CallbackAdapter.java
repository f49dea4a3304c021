/*
 * Adapts many single-method callback interfaces onto one class by holding a target object and an
 * int kind. Each interface method casts target to the type it needs and forwards to it, so the
 * caller must pair each adapter with the method that matches its target. The dispatch,
 * completeFuture and onComplete methods switch on kind to pick both the cast and the action. The
 * other methods ignore kind and always assume a single target type. A mismatched target fails with
 * ClassCastException at the first cast.
 */
package app.callback;

import audio.StreamInfo;

import app.channel.ValueCallback;

import capture.CaptureException;
import capture.CaptureListener;
import capture.CapturedImage;

import transform.Transformer;

import request.CaptureError;
import request.CaptureRequest;
import request.DispatchRunnable;

import core.CameraControl;
import core.CameraRepository;
import core.DefaultCameraControl;
import core.ImageAvailableListener;
import core.ImageReader;

import collect.ItemList;
import collect.ListBuilder;
import collect.Lists;

import selection.NotificationErrorHandler;
import selection.SelectionParameters;
import selection.TrackCandidate;

import flash.ScreenFlashWrapper;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.credentials.playservices.HiddenActivity;

import output.SettableResult;
import output.SurfaceOutput;

import com.google.firebase.messaging.J_2;
import com.google.firebase.messaging.L_2;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import sessions.SessionEvent;
import sessions.SessionEvents;

import scan.NotificationStats;
import scan.LifecycleTracker;
import scan.NotificationInteractionReporter;
import scan.ScanSession;

import events.EventCallback;

import app.util.ExecutorProvider;
import app.util.Logger2;

import app.camera.Key;

import continuation.Job;
import continuation.Source;

import java.util.concurrent.ScheduledFuture;

import kotlin.Unit;

import tasks.CompleteListener;
import tasks.MessageControllerHolder;
import tasks.Task;

import tracks.TrackGroup;

import concurrent.Completer;
import concurrent.FutureResolver;

import app.plugins.dispatch.MultiTypeHolder;

import functions.ResultCallback;

import pipeline.CaptureNode;

import fetch.FetchTask;

import lambdas.DispatchLambda;

import checks.ParamCheckKt;

import text.Charsets;

import common.MathUtil;

import views.ViewMatcher;

public final class CallbackAdapter implements FutureResolver, Transformer, ImageAvailableListener, NotificationErrorHandler, CaptureListener, CompleteListener, MessageControllerHolder, EventCallback, ZoomSuggestionOptions.ZoomCallback, ViewMatcher {
    // Selects which of the callback behaviours below applies to the target.
    public final int kind;
    /**
     * Object that every method casts; its runtime type must match both the interface method called
     * and, for the switching methods, the kind.
     */
    public final Object target;

    /**
     * Stores both values unchecked, so a wrong or null target only shows up when a method later
     * uses it.
     */
    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds one TrackCandidate per track index j, all sharing group index i and the target's
     * SelectionParameters. Each candidate gets values[j], so values needs at least
     * trackGroup.length entries. For a group of length 3, candidates are made for j = 0, 1, 2, and
     * an empty group yields an empty list.
     */
    @Override
    public ItemList buildSampleGroup(int i, TrackGroup trackGroup, int[] values) {
        SelectionParameters parameters = (SelectionParameters) this.target;
        ListBuilder builder = Lists.builder();
        for (int j = 0; j < trackGroup.length; j++) {
            builder.add(new TrackCandidate(i, trackGroup, j, parameters, values[j]));
        }
        return builder.build();
    }

    /**
     * Encodes the session event to text with the shared encoder, then to bytes in
     * Charsets.DEFAULT.
     */
    @Override
    public Object apply(Object obj) {
        MultiTypeHolder multiTypeHolder = (MultiTypeHolder) this.target;
        SessionEvent sessionEvent = (SessionEvent) obj;
        // The getClass() call makes a null target fail here with NullPointerException, before any
        // encoding.
        multiTypeHolder.getClass();
        byte[] bytes = SessionEvents.SESSION_EVENT_ENCODER.encode(sessionEvent).getBytes(Charsets.DEFAULT);
        ParamCheckKt.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    /**
     * Kinds 12 to 15 all take the same path, invoking the target as a ResultCallback. Kind 25 uses
     * a LifecycleTracker target, and every other kind falls back to ValueCallback.
     */
    @Override
    public void dispatch(Object obj) {
        switch (this.kind) {
            case 12:
                ResultCallback callback = (ResultCallback) this.target;
                int i = HiddenActivity.M;
                callback.invoke(obj);
                return;
            case 13:
                ResultCallback callback2 = (ResultCallback) this.target;
                int i2 = HiddenActivity.M;
                callback2.invoke(obj);
                return;
            case 14:
                ResultCallback callback3 = (ResultCallback) this.target;
                int i3 = HiddenActivity.M;
                callback3.invoke(obj);
                return;
            case 15:
                ResultCallback callback4 = (ResultCallback) this.target;
                int i4 = HiddenActivity.M;
                callback4.invoke(obj);
                return;
            case 25:
                ((LifecycleTracker) this.target).invoke(obj);
                return;
            default:
                ((ValueCallback) this.target).invoke(obj);
                return;
        }
    }

    /**
     * A non-null latest image goes to the node's handleImage. A null image, or an
     * IllegalStateException thrown anywhere in the try block, is reported as a CaptureError with
     * code 2 for the node's current request. That includes an exception from handleImage itself.
     * When there is no current request, the failure is dropped silently.
     */
    @Override
    public void processLatestImage(ImageReader imageReader) {
        CaptureNode captureNode = (CaptureNode) this.target;
        try {
            CapturedImage image = imageReader.acquireLatestImage();
            Logger2.log(3, "CaptureNode");
            if (image != null) {
                captureNode.handleImage(image);
            } else {
                CaptureRequest request = (CaptureRequest) captureNode.currentRequest;
                if (request != null) {
                    captureNode.sendError(new CaptureError(request.requestId, new CaptureException("Failed to acquire latest image", 2, null)));
                }
            }
        } catch (IllegalStateException e2) {
            CaptureRequest request2 = (CaptureRequest) captureNode.currentRequest;
            if (request2 != null) {
                captureNode.sendError(new CaptureError(request2.requestId, new CaptureException("Failed to acquire latest image", 2, e2)));
            }
        }
    }

    @Override
    public long convertTimeToFrame(long j) {
        StreamInfo streamInfo = (StreamInfo) this.target;
        // Multiplying by sampleRate before dividing keeps precision. For example, j = 500000 with
        // sampleRate 48000 gives 24000, which is then clamped to 0..totalSamples-1 so the index
        // stays inside the stream.
        return MathUtil.clamp(j * streamInfo.sampleRate / 1000000L, 0L, streamInfo.totalSamples - 1L);
    }

    /**
     * The target is a Class array, and the method returns true at the first class the view is an
     * instance of. An empty array, or a null view, gives false.
     */
    @Override
    public boolean isInstanceOfAny(View view) {
        for (Class cls : (Class[]) this.target) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resetFlash() {
        ScreenFlashWrapper wrapper = (ScreenFlashWrapper) this.target;
        // Holding wrapper.lock keeps the screenFlash check and completePending atomic with respect
        // to other users of that lock.
        synchronized (wrapper.lock) {
            // A missing screenFlash is only logged; completePending still runs.
            if (wrapper.screenFlash == null) {
                Logger2.log(5, "ScreenFlashWrapper");
            }
            wrapper.completePending();
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Each branch hands the completer to whoever will finish the future and returns a descriptive
     * label. Kind 0 completes it when the job finishes. Kind 5 completes it when the fetch runs on
     * the shared executor. Kinds 4 and 16 and the default store it for later completion.
     */
    @Override
    public Object completeFuture(Completer completer) {
        switch (this.kind) {
            case 0:
                Job job = (Source) this.target;
                job.invokeOnCompletion(new DispatchLambda(completer, 6, job));
                return "Deferred.asListenableFuture";
            case 4:
                CameraRepository repository = (CameraRepository) this.target;
                // The completer is written under the repository lock so that code reading
                // deinitCompleter under the same lock sees it.
                synchronized (repository.lock) {
                    repository.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            case 5:
                FetchTask fetchTask = (FetchTask) this.target;
                ExecutorProvider.executor().execute(new DispatchRunnable(fetchTask, 10, completer));
                // The label includes the uptime at creation so separate fetches of the same task
                // can be told apart.
                return fetchTask + " [fetch@" + SystemClock.uptimeMillis() + "]";
            case 16:
                SettableResult settableResult = (SettableResult) this.target;
                settableResult.completer = completer;
                return "SettableFuture hashCode: " + settableResult.hashCode();
            default:
                ((SurfaceOutput) this.target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
        }
    }

    /**
     * Only the default branch looks at task, checking it is non-null before closing the barcode
     * scanner.
     */
    @Override
    public void onComplete(Task task) {
        switch (this.kind) {
            case 18:
                J_2.b((Intent) this.target);
                return;
            case 19:
                ((L_2) this.target).b.d(null);
                return;
            case 20:
                ((ScheduledFuture) this.target).cancel(false);
                return;
            default:
                BarcodeScanner barcodeScanner = (BarcodeScanner) this.target;
                ParamCheckKt.checkNotNullParameter(task, "it");
                barcodeScanner.close();
                return;
        }
    }

    /**
     * Returns false only when the reporter has no key, signalled by throwing and catching
     * NotificationStats. When the control is null the method still returns true but applies no
     * zoom.
     */
    @Override // com.google.mlkit.vision.barcode.ZoomSuggestionOptions.ZoomCallback
    public boolean setZoom(float f) {
        ScanSession scanSession = (ScanSession) this.target;
        try {
            NotificationInteractionReporter notificationInteractionReporter = scanSession.reporter;
            ParamCheckKt.checkNotNull(notificationInteractionReporter);
            double d2 = f;
            Key key = notificationInteractionReporter.key;
            if (key == null) {
                throw new NotificationStats();
            }
            CameraControl cameraControl = key.getControl();
            if (cameraControl != null) {
                ((DefaultCameraControl) cameraControl).setZoomRatio((float) d2);
            }
            return true;
        } catch (NotificationStats unused) {
            return false;
        }
    }
}
