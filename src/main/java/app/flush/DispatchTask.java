/*
 * Packs a deferred action and its three arguments into one Runnable, so that many unrelated
 * callbacks can be posted to executors or handlers without a class of their own for each. These
 * include camera capture results, task chaining, crash-report settings, audio track release, web
 * view bridge calls, GL and effect renderer setup, video encoder reconfiguration and emoji font
 * loading. The constructors store the arguments untyped, and run casts them back according to
 * kind. A caller must therefore pair each kind with objects of exactly the types that branch
 * expects, or a ClassCastException is thrown when the task runs. Several branches report their
 * outcome through a task source or completer instead of returning, and turn exceptions into error
 * results there.
 */
package app.flush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;

import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import app.util.Logger2;
import app.util.StateChecks;
import app.util.ThreadChecks;
import app.util.FutureAdapter;

import app.internal.FontProviderLookup;
import app.internal.LoadCallback;
import app.internal.ServiceAdapter;

import app.channel.CacheStore;
import app.channel.ConfigureTask;

import app.dispatch3.InAppLifecycleManager;

import checks.ParamCheckKt;
import common.NotificationBuilderCaptures;
import errors.MessageFormatter;
import lists.ListsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import vn.hunghd.flutter.plugins.imagecropper.CmUCropActivity;

/**
 * Runs one of several deferred actions; {@code kind} selects the action and the
 * three captured values are interpreted accordingly.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run: 0 to 28 each have their own case, and 29 or any other value falls
     * into the font metadata loading branch.
     */
    public final int kind;
    /**
     * Untyped arguments whose meaning and required type depend entirely on kind; for kind 6, for
     * example, they are the audio track, the main handler and the listener.
     */
    public final Object first, second, third;

    public DispatchTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    
    /**
     * Fixed to kind 19, so the task initialises the GL processor's renderer for this dynamic range
     * and completes the completer.
     */
    public DispatchTask(gl.GlProcessor first, surfaces.DynamicRangeSpec second, completion.Completer third) {
        this(first, second, third, 19);
    }

    /**
     * Fixed to kind 23, the effect-processor counterpart of kind 19.
     */
    public DispatchTask(effects.EffectProcessor first, surfaces.DynamicRangeSpec second, completion.Completer third) {
        this(first, second, third, 23);
    }

    /**
     * The ids argument is not stored; kinds 0 and 1 later derive the id from the request data
     * through CaptureIds.idOf, and extra becomes the third value (the result or failure data).
     */
    public DispatchTask(camera.CaptureListener first, CaptureIds ids, capture.CaptureRequestData second, Object extra, int kind) {
        this(first, second, extra, kind);
    }

    @Override
    public final void run() {
        switch (kind) {
            // Capture completed: the listener receives the id derived from the request data
            // together with the result data.
            case 0: {
                camera.CaptureListener target = (camera.CaptureListener) first;
                target.onCompleted(CaptureIds.idOf((capture.CaptureRequestData) second), (interop.CaptureResultData) third);
                break;
            }
            // Capture failed: same id derivation as kind 0, but the failure data goes to onFailed.
            case 1: {
                camera.CaptureListener target = (camera.CaptureListener) first;
                target.onFailed(CaptureIds.idOf((capture.CaptureRequestData) second), (failures.CaptureFailureData) third);
                break;
            }
            // Chains tasks: the callable produces the next pending task, and a CompletionForwarder
            // built around source is attached to it, to run on the given executor once that task
            // completes.
            case 2: {
                chain.TaskCallable outer = (chain.TaskCallable) first;
                Executor executor = (Executor) second;
                tasks.TaskSource source = (tasks.TaskSource) third;
                try {
                    ((tasks.PendingTask) outer.call()).addCompletionListener(executor, new chain.CompletionForwarder(2, source));
                } catch (Exception e) {
                    // An exception thrown by the callable itself means no task exists to listen
                    // to, so source is failed directly.
                    source.setError(e);
                }
                break;
            }
            // Rebuilds the period queue of the analytics tracker from the freshly built list, then
            // refreshes the tracker's timelines from the player.
            case 3: {
                player.PlayerCore fragController = (player.PlayerCore) first;
                collect.ListBuilder fm = (collect.ListBuilder) second;
                periods.PeriodId rootFragment = (periods.PeriodId) third;
                analytics.AnalyticsHub hostContext = fragController.analytics;
                collect.ArrayFrozenList fragments = fm.build();
                tracking.PeriodQueueTracker routerManager = hostContext.queueTracker;
                media.PlayerApi nav = hostContext.player;
                // getClass on the player and on the tracker throws NullPointerException early if
                // either is null, before any tracker field is changed.
                nav.getClass();
                routerManager.getClass();
                routerManager.queue = collect.FrozenList.copyOf(fragments);
                // With a non-empty list the first period becomes the playing period and the given
                // period the reading period; with an empty list both keep their old values.
                if (!fragments.isEmpty()) {
                    routerManager.playingPeriod = (periods.PeriodId) fragments.get(0);
                    // The given period must be non-null whenever the list is non-empty; getClass
                    // throws before a null could be stored.
                    rootFragment.getClass();
                    routerManager.readingPeriod = rootFragment;
                }
                // An existing current period is kept. Only a null one is looked up from the
                // player, the new queue, the playing period and the tracker's period.
                if ((periods.PeriodId) routerManager.currentPeriod == null) {
                    routerManager.currentPeriod = tracking.PeriodQueueTracker.findCurrent(nav, (collect.FrozenList) routerManager.queue, (periods.PeriodId) routerManager.playingPeriod, (media.TimelinePeriod) routerManager.period);
                }
                routerManager.updateTimelines(((player.PlayerBase) nav).getTimeline());
                break;
            }
            // Reads the collection setting for one app instance and completes source with a map;
            // any exception, including one from checkAlive, fails source instead.
            case 4: {
                crash.CrashPlugin impl = (crash.CrashPlugin) first;
                tasks.TaskSource source = (tasks.TaskSource) second;
                appcore.AppInstance mAppId = (appcore.AppInstance) third;
                try {
                    Map<String, Object> settings = new store.SimpleMap(0);
                    mAppId.checkAlive();
                    // Only the instance named "[DEFAULT]" gets the isCrashlyticsCollectionEnabled
                    // entry, and its value is computed for the default instance; any other name
                    // yields an empty map.
                    if (mAppId.name.equals("[DEFAULT]")) {
                        settings.put("isCrashlyticsCollectionEnabled", crash.CrashPlugin.isCollectionEnabled(impl, appcore.AppInstance.getDefault()));
                    }
                    source.setResult(settings);
                } catch (Exception e) {
                    source.setError(e);
                }
                break;
            }
            // Applies the "enabled" flag to the crash reporter and answers with the resulting
            // state, in the same map shape as kind 4.
            case 5: {
                crash.CrashPlugin impl = (crash.CrashPlugin) first;
                Map<String, Boolean> settingsMap = (Map<String, Boolean>) second;
                tasks.TaskSource source = (tasks.TaskSource) third;
                try {
                    // requireNonNull makes a missing or null "enabled" entry throw before the
                    // reporter is touched, and the catch turns that into an error on source.
                    Boolean enabled = Objects.requireNonNull(settingsMap.get("enabled"));
                    crashreport.CrashReporter.getInstance().setCollectionEnabled(enabled);
                    Map<String, Object> settings = new store.SimpleMap(0);
                    settings.put("isCrashlyticsCollectionEnabled", crash.CrashPlugin.isCollectionEnabled(impl, appcore.AppInstance.getDefault()));
                    source.setResult(settings);
                } catch (Exception e) {
                    source.setError(e);
                }
                break;
            }
            // Flushes and releases the track off the caller's thread; the finally block still
            // notifies and updates the release counter if flush or release throws.
            case 6: {
                AudioTrack track = (AudioTrack) first;
                Handler mainHandler = (Handler) second;
                common.AudioListener listener = (common.AudioListener) third;
                try {
                    track.flush();
                    track.release();
                } finally {
                    // If the handler's looper thread has ended, the listener gets no notification
                    // for this release.
                    if (mainHandler.getLooper().getThread().isAlive()) {
                        mainHandler.post(new common.ListenerTask(listener, 10));
                    }
                    // Decrements the shared static counter under releaseLock; at 0 the shared
                    // executor is shut down and cleared. For example, with a count of 2 the first
                    // finished release leaves 1, and the second tears the executor down.
                    synchronized (audiosink.TrackReleaser.releaseLock) {
                        --audiosink.TrackReleaser.pendingReleaseCount;
                        if (audiosink.TrackReleaser.pendingReleaseCount == 0) {
                            ExecutorService executorService = audiosink.TrackReleaser.releaseExecutor;
                            executorService.getClass();
                            executorService.shutdown();
                            audiosink.TrackReleaser.releaseExecutor = null;
                        }
                    }
                }
                break;
            }
            case 7: {
                CmUCropActivity host = (CmUCropActivity) first;
                OverlayView topOverlay = (OverlayView) second;
                UCropView rootView = (UCropView) third;
                host.o(topOverlay, rootView);
                break;
            }
            // Registers an activity listener for listenerKey in the shared static listeners map
            // and runs it at once if an activity is already current; with no current activity it
            // is only stored.
            case 8: {
                InAppLifecycleManager ctx = (InAppLifecycleManager) first;
                String listenerKey = (String) second;
                Runnable r = (Runnable) third;
                ParamCheckKt.checkNotNull(ctx, "$inAppLifecycle");
                ParamCheckKt.checkNotNull(listenerKey, "$listenerKey");
                inapp.ActivityListener newActivityListener = new inapp.ActivityListener(ctx, listenerKey, r);
                InAppLifecycleManager.listeners.put(listenerKey, newActivityListener);
                Activity activity = ctx.currentActivity;
                if (activity != null) {
                    newActivityListener.onActivity(activity);
                }
                break;
            }
            // Forwards onReceivedClientCertRequest over a message channel, with the owner, web
            // view and request as the call's arguments.
            case 9: {
                webclient.ClientCallbacks owner = (webclient.ClientCallbacks) first;
                WebView webview = (WebView) second;
                ClientCertRequest request = (ClientCertRequest) third;
                webclient.ClientApi instanceMgr = owner.api;
                ReplyHandler onResult = new ReplyHandler(16);
                instanceMgr.getClass();
                ParamCheckKt.checkNotNull(webview, "viewArg");
                ParamCheckKt.checkNotNull(request, "requestArg");
                registry.ApiRegistrar sharedMessenger = instanceMgr.registrar;
                sharedMessenger.getClass();
                CacheStore instNotifier = (CacheStore) sharedMessenger.instances;
                // An owner that the instance manager does not hold cannot be referenced on the
                // other side, so an error message is built and the callback is abandoned without
                // sending anything.
                if (!instNotifier.contains(owner)) {
                    MessageFormatter.create("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "");
                    int errorCode = webclient.ClientCallbacks.marker;
                    break;
                }
                channels.Messenger binMessenger = (channels.Messenger) sharedMessenger.messenger;
                channels.Codec sharedMessenger2 = sharedMessenger.codec();
                com.google.firebase.messaging.A_2 rawMessenger = new com.google.firebase.messaging.A_2(
                        binMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", sharedMessenger2, null);
                // The argument list order (owner, web view, request) must match what the receiving
                // side of this channel name decodes.
                rawMessenger.P(ListsKt.listOf(owner, webview, request), new webclient.ReplyAdapter(onResult, 2));
                break;
            }
            // Same bridge call as kind 9, but for requestLoading with a WebResourceRequest; the
            // reply adapter uses variant 3 instead of 2.
            case 10: {
                webclient.ClientCallbacks owner = (webclient.ClientCallbacks) first;
                WebView webview = (WebView) second;
                WebResourceRequest request = (WebResourceRequest) third;
                webclient.ClientApi instanceMgr = owner.api;
                ReplyHandler onResult = new ReplyHandler(16);
                instanceMgr.getClass();
                ParamCheckKt.checkNotNull(webview, "webViewArg");
                ParamCheckKt.checkNotNull(request, "requestArg");
                registry.ApiRegistrar sharedMessenger = instanceMgr.registrar;
                sharedMessenger.getClass();
                CacheStore instNotifier = (CacheStore) sharedMessenger.instances;
                if (!instNotifier.contains(owner)) {
                    MessageFormatter.create("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", "");
                    int errorCode = webclient.ClientCallbacks.marker;
                    break;
                }
                channels.Messenger binMessenger = (channels.Messenger) sharedMessenger.messenger;
                channels.Codec sharedMessenger2 = sharedMessenger.codec();
                com.google.firebase.messaging.A_2 rawMessenger = new com.google.firebase.messaging.A_2(
                        binMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", sharedMessenger2, null);
                rawMessenger.P(ListsKt.listOf(owner, webview, request), new webclient.ReplyAdapter(onResult, 3));
                break;
            }
            // Sets the renderer's label, and when the producer supplies a surface entry, stores it
            // in the adapter's pool under the producer's id and marks the adapter dirty.
            case 11: {
                render.SurfaceOwner owner = (render.SurfaceOwner) first;
                String text = (String) second;
                render.SurfaceProducer surfaceProducer = (render.SurfaceProducer) third;
                render.SurfaceRenderer renderer = (render.SurfaceRenderer) owner.host.renderer;
                render.RenderAdapter adapter = renderer.adapter;
                renderer.label = text;
                render.SurfaceEntry supplier = surfaceProducer.supply();
                if (supplier != null) {
                    render.SurfacePool close = adapter.pool;
                    int gid = surfaceProducer.getId();
                    close.slots.entries.put(gid, supplier);
                    adapter.dirty = true;
                }
                // refresh runs whether or not an entry was supplied, so a label change alone still
                // triggers a refresh.
                adapter.refresh();
                break;
            }
            // Writes the whole byte array to the writer's stream; getClass first makes a null
            // writer throw outside the try.
            case 12: {
                render.OutputWriter out = (render.OutputWriter) first;
                byte[] buf = (byte[]) second;
                out.getClass();
                try {
                    out.stream.write(buf);
                } catch (Exception exc) {
                }
                break;
            }
            // Delivers exactly one outcome to the wrapped observer: a non-null throwable wins and
            // the list is not passed on; only a null throwable passes the list.
            case 13: {
                Throwable throwable = (Throwable) first;
                camera.ObserverWrapper observer = (camera.ObserverWrapper) second;
                List currentTimelineList = (List) third;
                if (throwable != null) {
                    observer.delegate.onError(throwable);
                } else {
                    observer.delegate.onResult(currentTimelineList);
                }
                break;
            }
            // Looks for the first provider whose name equals the given one and hands the callback
            // to its live state object; no match or no live state leaves everything unchanged.
            case 14: {
                Iterable ite = (ArrayList) first;
                androidx.lifecycle.E_2 callback = (androidx.lifecycle.E_2) second;
                String provider = (String) third;
                try {
                    Object obj = null;
                    // The loop stops at the first match, so with duplicate names only the earliest
                    // provider in list order is used.
                    for (Object object : ite) {
                        if (ParamCheckKt.areEqual(((camera.StateProvider) object).getName(), provider)) {
                            obj = object;
                            break;
                        }
                    }
                    camera.StateProvider locProvider = (camera.StateProvider) obj;
                    if (locProvider != null) {
                        androidx.lifecycle.C_2 locData = locProvider.getLiveState();
                        if (locData != null) {
                            locData.j(callback);
                        }
                    }
                } catch (IllegalArgumentException illegalArgExc) {
                }
                break;
            }
            // Reports an error with the given code and message and no details; a null result is
            // skipped, so the task can run even when nobody awaits a reply.
            case 15: {
                channels.Result result = (channels.Result) first;
                String errorCode = (String) second;
                String errorMessage = (String) third;
                if (result != null) {
                    result.error(errorCode, errorMessage, null);
                }
                break;
            }
            // Routes the call's method name and arguments to the handler, which answers through
            // the given reply sink.
            case 16: {
                calls.MethodCallData call = (calls.MethodCallData) first;
                calls.CallHandler plugin = (calls.CallHandler) second;
                replies.ReplySink engine = (replies.ReplySink) third;
                plugin.dispatch(call.method, call.args, engine);
                break;
            }
            // Null-checks container and animationInfo, then ends the view's transition on the
            // container before the follow-up call on animationInfo.
            case 17: {
                ViewGroup container = (ViewGroup) first;
                View view = (View) second;
                androidx.fragment.app.e_2 animationInfo = (androidx.fragment.app.e_2) third;
                ParamCheckKt.checkNotNull(container, "$container");
                ParamCheckKt.checkNotNull(animationInfo, "this$0");
                container.endViewTransition(view);
                animationInfo.c.a.c(animationInfo);
                break;
            }
            // Chooses whose enter-transition callback is read: on a pop the fragment of the second
            // operation (checked as outFragment), otherwise that of the first (checked as
            // inFragment).
            case 18: {
                androidx.fragment.app.H0_2 firstOut = (androidx.fragment.app.H0_2) first;
                androidx.fragment.app.H0_2 lastIn = (androidx.fragment.app.H0_2) second;
                androidx.fragment.app.p_2 transitionEffect = (androidx.fragment.app.p_2) third;
                androidx.fragment.app.J_2 setSelectedFragment = firstOut.c;
                androidx.fragment.app.J_2 setCurrentPrimaryFragment = lastIn.c;
                boolean isPop = transitionEffect.o;
                androidx.fragment.app.A0_2 fragmentTransition = androidx.fragment.app.v0_2.a;
                ParamCheckKt.checkNotNull(setSelectedFragment, "inFragment");
                ParamCheckKt.checkNotNull(setCurrentPrimaryFragment, "outFragment");
                if (isPop) {
                    setCurrentPrimaryFragment.getEnterTransitionCallback();
                } else {
                    setSelectedFragment.getEnterTransitionCallback();
                }
                break;
            }
            // Initialises the GL renderer for the requested dynamic range and completes the
            // completer with null on success.
            case 19: {
                gl.GlProcessor impl = (gl.GlProcessor) first;
                surfaces.DynamicRangeSpec layoutNode = (surfaces.DynamicRangeSpec) second;
                Map inspectionSlotTables = Collections.emptyMap();
                completion.Completer resourceTx = (completion.Completer) third;
                try {
                    impl.renderer.init(layoutNode);
                    resourceTx.set(null);
                } catch (RuntimeException thr) {
                    resourceTx.setException(thr);
                }
                break;
            }
            // Runs task if the GL processor is already released, otherwise otherTask; exactly one
            // of the two runs.
            case 20: {
                gl.GlProcessor impl = (gl.GlProcessor) first;
                Runnable task = (Runnable) second;
                Runnable otherTask = (Runnable) third;
                if (impl.released) {
                    task.run();
                } else {
                    otherTask.run();
                }
                break;
            }
            // Binds the output surface together with the renderer entry through the surface
            // binder.
            case 21: {
                rendering.SurfaceBinder surface = (rendering.SurfaceBinder) first;
                gl.OutputSurface specifiedSurface = (gl.OutputSurface) second;
                Map.Entry renderer = (Map.Entry) third;
                surface.bind(specifiedSurface, renderer);
                break;
            }
            // Hands the intent to the event hub for handling.
            case 22: {
                com.google.firebase.messaging.g_2 eventHub = (com.google.firebase.messaging.g_2) first;
                Intent currentIntent = (Intent) second;
                tasks.TaskSource onReceivedCallback = (tasks.TaskSource) third;
                eventHub.getClass();
                try {
                    eventHub.handleIntent(currentIntent);
                } finally {
                    onReceivedCallback.setResult(null);
                }
                break;
            }
            // Same as kind 19, but for the effect processor's renderer.
            case 23: {
                effects.EffectProcessor impl = (effects.EffectProcessor) first;
                surfaces.DynamicRangeSpec layoutNode = (surfaces.DynamicRangeSpec) second;
                Map inspectionSlotTables = Collections.emptyMap();
                completion.Completer resourceTx = (completion.Completer) third;
                try {
                    impl.renderer.init(layoutNode);
                    resourceTx.set(null);
                } catch (RuntimeException thr) {
                    resourceTx.setException(thr);
                }
                break;
            }
            // Same as kind 20, but checks the effect processor's released flag.
            case 24: {
                effects.EffectProcessor impl = (effects.EffectProcessor) first;
                Runnable task = (Runnable) second;
                Runnable otherTask = (Runnable) third;
                if (impl.released) {
                    task.run();
                } else {
                    otherTask.run();
                }
                break;
            }
            // Same steps as kind 11, using the overlay package's renderer, adapter and pool types.
            case 25: {
                overlay.SurfaceOwner owner = (overlay.SurfaceOwner) first;
                String text = (String) second;
                overlay.SurfaceProducer surfaceProducer = (overlay.SurfaceProducer) third;
                overlay.SurfaceRenderer renderer = (overlay.SurfaceRenderer) owner.host.renderer;
                overlay.RenderAdapter adapter = renderer.adapter;
                renderer.label = text;
                overlay.SurfaceEntry supplier = surfaceProducer.supply();
                if (supplier != null) {
                    overlay.SurfacePool close = adapter.pool;
                    int gid = surfaceProducer.getId();
                    close.slots.entries.put(gid, supplier);
                    adapter.dirty = true;
                }
                adapter.refresh();
                break;
            }
            // Same as kind 12: the byte array is written to the writer's stream.
            case 26: {
                render.OutputWriter out = (render.OutputWriter) first;
                byte[] buf = (byte[]) second;
                out.getClass();
                try {
                    out.stream.write(buf);
                } catch (Exception exc) {
                }
                break;
            }
            // Reconfigures the recorder's video encoder for a new surface request, replacing the
            // encoder session unless the current one already fits.
            case 27: {
                recorder.RecordingInput newRecInput = (recorder.RecordingInput) first;
                surfaces.SurfaceRequestInfo pendingIn = (surfaces.SurfaceRequestInfo) second;
                camera.TimeSource inputTimebase = (camera.TimeSource) third;
                // Work only proceeds while the request future is still pending; a completed
                // request goes to the logging branch below.
                if (!pendingIn.requestFuture.delegate.isDone()) {
                    recorder.VideoRecorder old = newRecInput.recorder;
                    session.EncoderSession youNeedA = old.encoderSession;
                    // Ordinals 0, 1 and 3 may return early when the current session already serves
                    // this request and the recorder needs no reconfiguration. Ordinals 2 and 4 go
                    // straight to building a new session, and any other state throws.
                    switch (((recorder.SessionState) youNeedA.state).ordinal()) {
                        case 0:
                        case 1:
                        case 3:
                            // Same request on a session that needs no reconfiguration: nothing to do.
                            if ((surfaces.SurfaceRequestInfo) youNeedA.surfaceRequest == pendingIn && !newRecInput.recorder.needsReconfigure()) {
                                pendingIn.requestFuture.delegate.getClass();
                                Objects.toString(newRecInput.recorder.encoderSession);
                                Logger2.log(5, "Recorder");
                                return;
                            }
                            break;
                        case 2:
                        case 4:
                            break;
                        default:
                            throw new IllegalStateException("State " + (recorder.SessionState) youNeedA.state + " is not handled");
                    }
                    // The new session reuses the old session's encoder factory, executor and
                    // worker executor.
                    session.EncoderSession newInputSession = new session.EncoderSession(old.encoderFactory, old.executor, old.workerExecutor);
                    recorder.MediaSettings recSpec = (recorder.MediaSettings) recorder.VideoRecorder.unwrap(newRecInput.recorder.mediaSpec);
                    surfaces.DynamicRangeSpec surfInput = pendingIn.dynamicRange;
                    // The encoder profile is resolved from the surface's dynamic range, the media
                    // settings and the recorder's video capabilities; whether it has a profile
                    // decides the config supplier.
                    encoding.ProfileResult surfProc = encoding.EncoderProfiles.resolve(surfInput, recSpec, newRecInput.recorder.videoCapabilities);
                    recorder.VideoSettings videoSpec = recSpec.videoSpec;
                    Size surfSize = pendingIn.resolution;
                    Range frameRateSpec = pendingIn.frameRateRange;
                    ParamCheckKt.checkNotNull(inputTimebase, "inputTimebase");
                    ParamCheckKt.checkNotNull(videoSpec, "videoSpec");
                    ParamCheckKt.checkNotNull(surfSize, "surfaceSize");
                    ParamCheckKt.checkNotNull(frameRateSpec, "expectedFrameRateRange");
                    camera.VideoProfile videoCapTimestamp = surfProc.profile;
                    // With a resolved profile the config comes from the profile-based supplier,
                    // otherwise from the default supplier; both get the same timebase, video spec,
                    // size, dynamic range and frame-rate range.
                    config.EncoderConfig appVideoCfg = (config.EncoderConfig) (videoCapTimestamp != null
                            ? new profiles.ProfileConfigSupplier(surfProc.mimeInfo, inputTimebase, videoSpec, surfSize, videoCapTimestamp, surfInput, frameRateSpec)
                            : new encoding.DefaultConfigSupplier(surfProc.mimeInfo, inputTimebase, videoSpec, surfSize, surfInput, frameRateSpec)).get();
                    boolean autoDataSpace = newRecInput.recorder.dataSpaceEnabled;
                    // The config is rebuilt only when its data space is UNSPECIFIED, the
                    // recorder's data-space option is on and the device has the default-data-space
                    // quirk; in every other case it is used unchanged.
                    if (ParamCheckKt.areEqual(appVideoCfg.dataSpace, config.DataSpace.UNSPECIFIED)) {
                        MediaCodecDefaultDataSpaceQuirk dsQuirk = (MediaCodecDefaultDataSpaceQuirk)
                                quirks.QuirkRegistry.instance.get(MediaCodecDefaultDataSpaceQuirk.class);
                        if (autoDataSpace && dsQuirk != null) {
                            config.DataSpace dataspaceSpec = config.DataSpace.STANDARD;
                            NotificationBuilderCaptures appVideoCfgBuilder = new NotificationBuilderCaptures();
                            appVideoCfgBuilder.mimeType = appVideoCfg.mimeType;
                            appVideoCfgBuilder.profile = appVideoCfg.profile;
                            appVideoCfgBuilder.inputTimebase = appVideoCfg.inputTimebase;
                            appVideoCfgBuilder.resolution = appVideoCfg.resolution;
                            appVideoCfgBuilder.colorFormat = appVideoCfg.colorFormat;
                            appVideoCfgBuilder.dataSpace = appVideoCfg.dataSpace;
                            appVideoCfgBuilder.frameRate = appVideoCfg.frameRate;
                            appVideoCfgBuilder.captureFrameRate = appVideoCfg.captureFrameRate;
                            appVideoCfgBuilder.keyFrameInterval = appVideoCfg.keyFrameInterval;
                            appVideoCfgBuilder.bitrate = appVideoCfg.bitrate;
                            // dataSpace was copied above and is overwritten here, so the rebuilt
                            // config differs from the original only in having STANDARD.
                            appVideoCfgBuilder.dataSpace = dataspaceSpec;
                            appVideoCfg = appVideoCfgBuilder.build();
                        }
                    }
                    // The chosen config is stored on the recorder before configuration starts.
                    newRecInput.recorder.videoEncoderConfig = appVideoCfg;
                    async.PendingFuture configuredFuture;
                    // Only a session in the state with ordinal 0 is moved to INITIALIZING, bound
                    // to the request, given ready and release futures and then configured; any
                    // other state yields an already failed future.
                    switch (((recorder.SessionState) newInputSession.state).ordinal()) {
                        case 0:
                            newInputSession.state = recorder.SessionState.INITIALIZING;
                            newInputSession.surfaceRequest = pendingIn;
                            newInputSession.toString();
                            Logger2.log(3, "VideoEncoderSession");
                            newInputSession.readyFuture = FutureAdapter.create(new recorder.SessionResolver(newInputSession, 0));
                            newInputSession.releaseFuture = FutureAdapter.create(new recorder.SessionResolver(newInputSession, 1));

                            completion.CompleterFuture videoConfFuture = FutureAdapter.create(new ConfigureTask(newInputSession, pendingIn, appVideoCfg, 7));
                            futures.FutureUtils.addCallback(videoConfFuture, new callbacks.SessionCallback(newInputSession, 11), (Executor) newInputSession.executor);
                            configuredFuture = futures.FutureUtils.nonCancellable(videoConfFuture);
                            break;
                        default:
                            IllegalStateException viInitStateErr = new IllegalStateException(
                                    "configure() shouldn't be called in " + (recorder.SessionState) newInputSession.state);
                            configuredFuture = new futures.FailedFuture(viInitStateErr, 1);
                            break;
                    }

                    // The recorder points at the new session before configuration finishes, and
                    // the ServiceAdapter receives the configured outcome on the recorder's
                    // executor.
                    newRecInput.recorder.encoderSession = newInputSession;
                    ServiceAdapter recHandler = new ServiceAdapter(newRecInput, 2, newInputSession);
                    futures.FutureUtils.addCallback(configuredFuture, recHandler, newRecInput.recorder.executor);
                    break;
                } else {
                    pendingIn.requestFuture.delegate.getClass();
                    Objects.toString(newRecInput.recorder.encoderSession);
                    Logger2.log(5, "Recorder");
                }
                break;
            }
            // Cancels a pending surface update; the check fails when this runs off the main
            // thread.
            case 28: {
                AtomicBoolean isCancelledContainer = (AtomicBoolean) first;
                camera.SurfaceBinding repeatingSurfPair = (camera.RepeatingSurfaceBinding) second;
                recorder.SurfaceUpdateTask quirkedNewSurRunTask = (recorder.SurfaceUpdateTask) third;
                // The cancelled flag is set before the task is removed from both the config's
                // pending list and the binding's task list.
                StateChecks.check("Surface update cancellation should only occur on main thread.", ThreadChecks.isMainThread());
                isCancelledContainer.set(true);
                ((ArrayList) repeatingSurfPair.config.pendingTasks).remove(quirkedNewSurRunTask);
                repeatingSurfPair.tasks.remove(quirkedNewSurRunTask);
                break;
            }
            // Kind 29 and any unlisted kind load emoji font metadata through the font provider
            // found for the context.
            case 29:
            default: {
                callbacks.ContextHolder localData = (callbacks.ContextHolder) first;
                LoadCallback impl = (LoadCallback) second;
                ThreadPoolExecutor tlThreadPool = (ThreadPoolExecutor) third;
                try {
                    fonts.FontProviderHandle customProvider = FontProviderLookup.find((Context) localData.context);
                    if (customProvider != null) {
                        emoji.FontMetadataLoader emojiCompat = (emoji.FontMetadataLoader) customProvider.loader;
                        // The loader's executor is replaced under its own lock, so the new pool is
                        // in place before load starts.
                        synchronized (emojiCompat.lock) {
                            emojiCompat.executor = tlThreadPool;
                        }
                        ((emoji.MetadataLoader) customProvider.loader).load(new emoji.LoaderCallback(impl, tlThreadPool));
                        // On success the pool is not shut down here; it goes, together with impl,
                        // into the loader callback.
                        return;
                    }
                    // A device without a provider throws here, so the same catch reports it.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable loadExc) {
                    // Any failure, including a missing provider, goes to onFailed, and the pool is
                    // shut down because no load is using it.
                    impl.onFailed(loadExc);
                    tlThreadPool.shutdown();
                }
                break;
            }
        }
    }
}
