/*
 * Runs one of many small callbacks behind a single Function1, chosen by the integer kind fixed at
 * construction, with target cast to a different type in each case. Many cases act as completion
 * handlers that receive a nullable Throwable. Others append to a deque, test frame metadata
 * against allowed values, stringify collection elements or launch a pending intent. The kind and
 * the target object must agree, because a mismatch only fails with a ClassCastException when
 * invoke runs.
 */
package app.flush;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.hardware.camera2.CaptureResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackDispatcher implements Function1 {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Always selects case 16, with lock as the target.
     */
    public CallbackDispatcher(rc.c_2 lock, rc.b_2 waiter) {
        this.kind = 16;
        this.target = lock;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        // Any kind with no case of its own, 17 included, falls to the default completer branch.
        switch (this.kind) {
            case 0:
                Throwable th = (Throwable) obj;
                C.q1_2 jobHolder = (C.q1_2) this.target;
                // The throwable is ignored, and the holder's j field is cleared whether or not
                // completion failed.
                jobHolder.j = null;
                return unit;
            case 1:
                F.j_2 config = (F.j_2) obj;
                C.Y1_2 cameraSessionHolder = (C.Y1_2) this.target;
                Intrinsics.checkNotNullParameter(config, "config");
                F.x_2 cameraGraphBuilder = cameraSessionHolder.a;
                // The d check and the graph creation both run while holding c, so another thread
                // holding the same lock cannot set d between them.
                synchronized (cameraGraphBuilder.c) {
                    if (cameraGraphBuilder.d) {
                        throw new IllegalStateException("Check failed.");
                    }
                    Object sharedGenerator = F.n_2.b;
                    hc.b_2 idGenerator = F.n_2.b;
                    idGenerator.getClass();
                    // The name is "CameraGraph-" followed by the value that the shared generator's
                    // incrementAndGet returns.
                    return cameraGraphBuilder.c(config, new F.n_2("CameraGraph-" + hc.b_2.b.incrementAndGet(idGenerator)));
                }
            case 2:
                Throwable th2 = (Throwable) obj;
                // Calls b() on every element even when completion carried an error.
                for (S.f0_2 releasable : (List<S.f0_2>) this.target) {
                    releasable.b();
                }
                return unit;
            case 3:
                Throwable th3 = (Throwable) obj;
                ((ic.s_2) this.target).Q(unit);
                return unit;
            case 4:
                Throwable th4 = (Throwable) obj;
                ((G.L1_2) this.target).b.Q(unit);
                return unit;
            case 5:
                G.d_2 activeCamera = (G.d_2) obj;
                G.I1_2 cameraSession = (G.I1_2) this.target;
                Intrinsics.checkNotNullParameter(activeCamera, "activeCamera");
                B.a_2 sessionState = cameraSession.e;
                G.J1_2 activeCameraEvent = new G.J1_2(activeCamera);
                ((kc.h_2) sessionState.e).h(activeCameraEvent);
                return unit;
            case 6:
                ((ArrayDeque) ((F2.h_2) this.target).P).addLast(obj);
                return unit;
            case 7:
                ((ArrayDeque) ((B.a_2) this.target).f).addLast(obj);
                return unit;
            case 8:
                G.s_2 frameMetadata = (G.s_2) obj;
                Map<?, ?> map = (Map<?, ?>) this.target;
                Intrinsics.checkNotNullParameter(frameMetadata, "frameMetadata");
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    CaptureResult.Key key = (CaptureResult.Key) entry.getKey();
                    List list = (List) entry.getValue();
                    // Returns FALSE at the first key whose metadata value is not in its list. For
                    // example, with the map {K: [1, 2]} and a value of 3 for K, the result is
                    // FALSE. An empty map returns TRUE.
                    if (!CollectionsKt.contains(list, frameMetadata.c(key))) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            case 9:
                l6.d_2 cameraEvent = (l6.d_2) obj;
                J8.d_2 resourceLifecycle = (J8.d_2) this.target;
                resourceLifecycle.h();
                resourceLifecycle.i();
                return unit;
            case 10:
                // Prints "(this Collection)" when a collection contains itself, so its string form
                // does not recurse forever.
                return obj == ((AbstractCollection) this.target) ? "(this Collection)" : String.valueOf(obj);
            case 11:
                // A null argument is rejected before the stored Function0 is called.
                Intrinsics.checkNotNullParameter(obj, "it");
                return ((Function0) this.target).invoke();
            case 12:
                Throwable th5 = (Throwable) obj;
                f1.O_2 captureSessionOwner = (f1.O_2) this.target;
                Lazy lazy = captureSessionOwner.j;
                // The error is reported only when completion failed. The close step still runs on
                // success.
                if (th5 != null) {
                    captureSessionOwner.h.C(new f1.a0_2(th5));
                }
                // Checking isInitialized first avoids creating the lazy value just to close it.
                if (lazy.isInitialized()) {
                    ((f1.W_2) lazy.getValue()).close();
                }
                return unit;
            case 13:
                return ((fc.g_2) this.target).d((Integer) obj);
            case 14:
                Void ignored = (Void) obj;
                return ((M.z_2) this.target).m;
            case 15:
                PendingIntent pendingIntent = (PendingIntent) obj;
                Activity activity = ((k9.g_2) this.target).L;
                if (activity != null) {
                    try {
                        // Passes 11100 as the request code, with no fill-in intent and no flags.
                        // Nothing is launched when the activity is null.
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 11100, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        // invoke cannot declare checked exceptions, so pass it on unchanged
                        throw sneakyThrow(e);
                    }
                }
                return unit;
            case 16:
                Throwable th6 = (Throwable) obj;
                ((rc.c_2) this.target).f(null);
                return unit;
            default:
                Throwable th7 = (Throwable) obj;
                y0.h_2 completer = (y0.h_2) this.target;
                // Null means success and calls a(null). A CancellationException calls b(), and any
                // other throwable goes to c.
                if (th7 != null) {
                    if (th7 instanceof CancellationException) {
                        completer.b();
                    } else {
                        completer.c(th7);
                    }
                } else {
                    completer.a(null);
                }
                return unit;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Erasure makes this cast unchecked, so the original checked exception is thrown without
        // wrapping. The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) throwable;
    }
}
