/*
 * Each instance is a multi-purpose callback whose behaviour comes from the object stored in value,
 * with kind deciding the few places that branch. It answers a platform method channel by driving
 * the Android Vibrator. It reacts to DASH manifest loads and load errors by updating a DashSource
 * and scheduling retries or clock-sync loads. It renders Kotlin descriptors by forwarding to a
 * DescriptorRendererImpl, and it wraps ContentInfo, list-layout, capture-session, sign-in and
 * preference objects. Most methods cast value to the type they need without checking, so an
 * instance works only for the methods that match what its constructor stored; a mismatched cast
 * throws ClassCastException. The one piece of shared state is the static instance that getInstance
 * creates lazily from a Context; it holds a Key that clearPreferences then uses.
 */
package app.vibration.util;

import app.channel.ResultDelivery;
import app.channel.TimeoutConfig;

import app.dispatch3.TaskDispatcher;

import app.util.StateChecks;

import audio.DispatchTask;
import audio.NotificationInteractionReporter;
import audio.SoundRenderer;

import bridge.ResultReply;

import cache.EntryCache;

import camera.capture.CaptureListener;

import channels.CallResult;
import channels.MethodInvocation;
import channels.NotificationRecord;

import checks.ParamCheckKt;

import client.BaseClient;

import concurrent.Completer;
import concurrent.CompleterResolver;

import dash.DashSource;
import dash.IsoTimeParser;
import dash.SegmentLookup;
import dash.UtcTimingCallback;

import devicequirks.QuirkRegistry;

import events.LoadEventDispatcher;
import events.LoadEventInfo;

import frames.FrameEntry;

import futures.ChainedFuture;
import futures.ResultCallback;

import layout.BoundsCallback;
import layout.ItemLayoutParams;
import layout.ListLayoutManager;

import listeners.SinkListener;

import loading.LoadAction;

import logging.LogUtil;

import manifest.SegmentRange;
import manifest.StreamManifest;

import media.TimeSource;

import mediautil.MediaLog;
import mediautil.MediaUtil;

import parsers.XsDateTimeParser;

import player.PlaybackController;
import player.PlayerCallback;
import player.StaleManifestException;

import quirks.QuirkSet;

import registry.ListenerRegistry;

import remote.ClientCall;

import requests.ApiRequest;

import session.CaptureSession;
import session.ClosableSession;
import session.SessionClosedException;

import signin.AuthClient;
import signin.AuthServiceProxy;
import signin.ParcelHelper;
import signin.ResultCallbackBinder;
import signin.ServiceProxy;
import signin.SignInApi;

import tasks.PendingTask;
import tasks.TaskContinuation;
import tasks.TaskSource;

import timesync.NtpClock;

import timing.UtcTiming;

import upstream.CleartextException;
import upstream.DataRequest;
import upstream.DataSourceFailure;
import upstream.LoadTask;
import upstream.NotificationErrorHandler;
import upstream.NotificationStats;
import upstream.ParsingLoadTask;
import upstream.TaskLoader;
import upstream.UnexpectedLoadException;

import v4.ManifestParseException;

import android.content.ClipData;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.View;

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import io.flutter.view.F_2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptorVisitor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageViewDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyAccessorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyGetterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertySetterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl;

import org.json.JSONException;

/**
 * Shared callback implementation; {@code kind} selects the behaviour and {@code value} holds the wrapped target.
 */
public final class VibrationHelper implements ClientCall, F_2, TaskContinuation, PlayerCallback, ResultCallback, DeclarationDescriptorVisitor, NotificationRecord, TimeSource, BoundsCallback, CompleterResolver, NotificationStats, SinkListener, SegmentLookup {

    /**
     * Target object for this instance. Its runtime type must match the cast in whichever method is
     * called, or that method throws ClassCastException. The (int, boolean) constructor leaves it
     * null.
     */
    public Object value;
    /**
     * Fixed at construction. consumeVoid, onError, toString and the int constructor act on it; the
     * time-source getters switch on it but return the same result for every value.
     */
    public final int kind;

    /**
     * Lazily created singleton, read and written only inside getInstance under the class monitor.
     */
    public static VibrationHelper instance;

    /**
     * Leaves value null, so only methods that never read value can be used on such an instance.
     */
    public VibrationHelper(int kind, boolean dummy) {
        this.kind = kind;
    }

    /**
     * Fixed kind 28; stores the request that accept later writes into the outgoing parcel.
     */
    public VibrationHelper(SignInApi resultStore, ApiRequest feature) {
        this.kind = 28;
        value = feature;
    }

    /**
     * Ignores position and returns the one stored range, so every position maps to the same chunk.
     */
    @Override
    public SegmentRange getChunkAt(long position) {
        return (SegmentRange)value;
    }

    /**
     * Like getChunkAt, the position is ignored and the single stored entry is returned.
     */
    @Override
    public FrameEntry getFrameAt(long position) {
        return (FrameEntry)value;
    }

    /**
     * General constructor; the caller must pair each kind with a value of the type that the
     * matching methods cast to.
     */
    public VibrationHelper(Object val, int kind) {
        this.kind = kind;
        this.value = (Object) val;
    }

    /**
     * Kind 0 with a Key as value; the saved account is loaded into the key before any string is
     * read from it.
     */
    public VibrationHelper(Context context) {
        this.kind= 0;
        Key key = Key.getInstance(context);
        this.value = key;
        key.loadSavedAccount();
        // The default account id selects the options entry; when the id is null or empty the
        // options lookup is skipped entirely.
        String accountId = key.getString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(accountId)) {
            // The options entry key is derived from a fixed prefix and the account id through
            // Key.buildKey; a null result skips parsing.
            String googleSignInOptions = key.getString(Key.buildKey("googleSignInOptions", accountId));
            if (googleSignInOptions != null) {
                try {
                    // Parsed only to validate the stored options; a malformed value is ignored.
                    GoogleSignInOptions.h(googleSignInOptions);
                } catch (JSONException ignored) {
                }
            }
        }

    }

    /**
     * Kind 12 gets a new EntryCache built from these arguments, kind 25 a fresh
     * CopyOnWriteArrayList, and any other kind the camera-graph-close quirk from QuirkRegistry.
     * That quirk is cast before it is stored, so a registry result of another type fails here.
     */
    public VibrationHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                this.value = new EntryCache(5, 1.0F, false, 0);
                break;
            case 25:
                this.value = new CopyOnWriteArrayList<>();
                break;
            default:
                this.value = (Object) (CloseCameraDeviceOnCameraGraphCloseQuirk)
                        QuirkRegistry.get(CloseCameraDeviceOnCameraGraphCloseQuirk.class);
                break;
        }
    }

    /**
     * Kind 26; stores the JPEG-metadata quirk looked up in the given set.
     */
    public VibrationHelper(QuirkSet cameraQuirks) {
        this.kind = 26;
        value =  (Object) (IncorrectJpegMetadataQuirk) cameraQuirks.get(IncorrectJpegMetadataQuirk.class);
    }

    public VibrationHelper(ContentInfo info) {
        this.kind = 20;
        // Rejects null up front, so the ContentInfo accessors and toString never cast a null value
        // set by this constructor.
        Objects.requireNonNull(info);
        this.value = info;
    }

    /**
     * The synchronized modifier and the inner block both lock VibrationHelper.class; monitors are
     * reentrant, so the nested lock never blocks. Only the first call builds the object, from the
     * application context of its argument. Later calls return that object whatever context they
     * pass.
     */
    public static synchronized VibrationHelper getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        VibrationHelper instance;
        synchronized (VibrationHelper.class) {
            instance = VibrationHelper.instance;
            if (instance == null) {
                instance = new VibrationHelper(applicationContext);
                VibrationHelper.instance = instance;
            }
        }
        return instance;
    }

    @Override
    public long getDurationUs() {
        // Returns 0 for every kind; the case 10 branch gives the same value as the fallthrough.
        switch (kind) {
            case 10:
                return 0L;
        }
        return 0L;
    }

    /**
     * When a child exists at index, it is passed to RecyclerView.I and its animation is cleared
     * before removal. removeViewAt runs even when getChildAt found nothing.
     */
    public void removeChildAt(int index) {
        RecyclerView recyclerView = (RecyclerView)this.value;
        View childAt = recyclerView.getChildAt(index);
        if (childAt != null) {
            RecyclerView.I(childAt);
            childAt.clearAnimation();
        }

        recyclerView.removeViewAt(index);
    }


    /**
     * Kind 9; only uuid is stored in value.
     */
    public VibrationHelper(UUID uuid, int version, byte[] data) {
        this.kind = 9;
        this.value = uuid;
    }

    @Override
    public long getPositionUs(long timeUs) {
        // Returns 1 for every kind and any timeUs.
        switch (kind) {
            case 10:
                return 1L;
        }
        return 1L;
    }

    @Override
    public long getDelayUs(long periodDurationUs, long adDurationUs) {
        // Returns 1 regardless of kind and of both durations.
        switch (kind) {
            case 10:
                return 1L;
        }
        return 1L;
    }

    public void renderAccessor(PropertyAccessorDescriptor
                                       propertyAccessorDescriptor, StringBuilder stringBuilder, String
            propertyAccessor) {
        // With policy DEBUG, the accessor is checked and rendered as an ordinary function. With
        // PRETTY, its modifiers are written, then the label plus " for ", then the owning
        // property, giving e.g. "getter for " followed by the rendered property. Any other policy
        // leaves builder unchanged because the switch has no default.
        DescriptorRendererImpl descriptor = (DescriptorRendererImpl)this.value;
        switch (descriptor.getPropertyAccessorRenderingPolicy()) {
            case DEBUG:

                ParamCheckKt.checkParam(propertyAccessorDescriptor, "descriptor");
                ParamCheckKt.checkParam(stringBuilder, "builder");
                DescriptorRendererImpl._access$renderFunction(descriptor,
                        propertyAccessorDescriptor, stringBuilder);
                break;
            case PRETTY:
                DescriptorRendererImpl._access$renderAccessorModifiers(descriptor,
                        propertyAccessorDescriptor, stringBuilder);
                stringBuilder.append(propertyAccessor.concat(" for "));
                PropertyDescriptor correspondingProperty = propertyAccessorDescriptor.getCorrespondingProperty();
                // Guards the result of getCorrespondingProperty before it is handed to the
                // renderer.
                ParamCheckKt.checkValue(correspondingProperty, "getCorrespondingProperty(...)");
                DescriptorRendererImpl._access$renderProperty(descriptor, correspondingProperty, stringBuilder);
                break;
        }

    }

    public synchronized void clearPreferences() {
        Key editor = (Key)this.value;
        // Holds both this object's monitor and the key's lock. The unlock sits in finally, so an
        // edit that throws cannot leave the lock held.
        editor.lock.lock();

        try {
            editor.preferences.edit().clear().apply();
        } finally {
            editor.lock.unlock();
        }

    }

    @Override
    public long getOffsetUs(long timeUs) {
        // Returns 0 for every kind and any timeUs.
        switch (kind) {
            case 10:
                return 0L;
        }
        return 0L;
    }

    @Override
    public void accept(Object client, Object completionSource) {
        BaseClient fistParty = (AuthClient)client;
        TaskSource voidTaskCompletionSource = (TaskSource)completionSource;
        // The binder wraps the completion source passed in by the caller.
        ResultCallbackBinder binder = new ResultCallbackBinder(0, voidTaskCompletionSource);
        ServiceProxy impl = (AuthServiceProxy) fistParty.getService();
        ApiRequest request = (ApiRequest)this.value;
        Parcel parcel = impl.obtainData();
        int marker = ParcelHelper.marker;
        // The binder is written before the request. A Parcel is read back in write order, so these
        // two writes must not be swapped.
        parcel.writeStrongBinder(binder);
        ParcelHelper.writeParcelable(parcel, request);
        // Sends the parcel, obtained from this same proxy, under transaction code 2.
        impl.transact(2, parcel);
    }

    @Override
    public void consumeVoid(Object result) {
        // Only kind 2 reacts, delivering a null result through its TimeoutConfig; every other kind
        // ignores the call, and the result argument is never forwarded.
        switch (this.kind) {
            case 2:
                TimeoutConfig config =
                        (TimeoutConfig)this.value;
                ResultDelivery.deliver(null, config);

        }
    }

    @Override
    public ClipData getClipData() {
        // Requires a ContentInfo value, as stored by the kind 20 constructor.
        return ((ContentInfo)this.value).getClip();
    }

    @Override
    public int getTopInset(View view) {
        // Top edge including decoration and margin: top 100, decor inset 8 and top margin 4 give
        // 88.
        return view.getTop() - ((ItemLayoutParams)view.getLayoutParams()).decorInsets.top - ((ItemLayoutParams)view.getLayoutParams()).topMargin;
    }

    @Override
    public long getElapsedUs(long docDurationUs, long playoutPositionUs) {
        // Returns playoutPositionUs unchanged for every kind; docDurationUs plays no part.
        switch (kind) {
            case 10:
                return playoutPositionUs;
        }
        return playoutPositionUs;
    }

    @Override
    public void releaseSession() {
        // release runs before the completer is set, so anything waiting on the completer resumes
        // only after release has returned.
        CaptureSession builder = (CaptureSession)this.value;
        builder.release();
        builder.closeCompleter.set(null);
    }

    @Override
    public int getItemCount() {
        // Returns the manager's start padding.
        return ((ListLayoutManager)this.value).getStartPadding();
    }

    @Override
    public int getSource() {
        return ((ContentInfo)this.value).getSource();
    }

    @Override
    public void onComplete() {
    }

    /**
     * Returns 0 for every kind and both durations.
     */
    @Override
    public long getStartUs(long periodDurationUs, long adDurationUs) {
        switch (kind) {
            case 10:
                return 0;
        }
        return 0;
    }

    @Override
    public long getEndUs(long periodDurationUs, long adDurationUs) {
        // Returns -9223372036854775807 (Long.MIN_VALUE + 1) for every kind; this file also uses
        // that value as its not-set marker.
        switch (kind) {
            case 10:
                return -9223372036854775807L;
        }
        return -9223372036854775807L;
    }


    @Override
    public Object setFutureResult(Completer completer) {
        ChainedFuture chain = (ChainedFuture)this.value;
        // The check fails with the given message once a completer is attached, so a chain accepts
        // exactly one. The returned label embeds the chain's own toString.
        boolean unset = chain.completer == null;
        StateChecks.checkState("The result can only set once!", unset);
        chain.completer = completer;
        return "FutureChain[" + chain + "]";
    }


    @Override
    public void onLoadCompleted(
            LoadTask loadable,
            long elapsedRealtimeMs,
            long loadDurationMs,
            boolean released) {
        ParsingLoadTask task = (ParsingLoadTask)loadable;
        DashSource source = (DashSource)this.value;
        Object eventBatch = LoadEventInfo.idSource;
        long bytesLoaded = task.loadTaskId;
        Uri newLocation = task.dataSource.lastUri;
        LoadEventInfo eventInfo = new LoadEventInfo();
        // getClass() here serves only as a null check on errorPolicy.
        source.errorPolicy.getClass();
        // Reports the load as canceled with a fresh LoadEventInfo and the not-set marker for both
        // times; the source's manifest and retry state are left untouched.
        source.eventDispatcher.loadCanceled(eventInfo, task.type, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
    }

    @Override
    public void onError(Throwable t) {
        try {
            switch (kind) {
                case 2:
                    TimeoutConfig config = (TimeoutConfig)this.value;
                    if (t instanceof SessionClosedException) {
                        ResultDelivery.deliver(null, config);
                    } else {
                        ResultDelivery.fail(config, t);
                    }
                    return;
                default:
                    ((ClosableSession)this.value).close();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    @Override
    public void onManifestLoaded(
            LoadTask loadable,
            long elapsedRealtimeMs,
            long loadDurationMs) {
        ParsingLoadTask task = (ParsingLoadTask)loadable;
        DashSource source = (DashSource)this.value;
        Object eventBatch = LoadEventInfo.idSource;
        long bytesLoaded = task.loadTaskId;
        Uri loadedUri = task.dataSource.lastUri;
        LoadEventInfo eventInfo = new LoadEventInfo();
        source.errorPolicy.getClass();
        // Completion is reported before the manifest is checked, so even a manifest rejected as
        // stale below produces this event.
        source.eventDispatcher.loadCompleted(eventInfo, task.type);
        StreamManifest newManifest = (StreamManifest)task.result;
        StreamManifest oldManifest = source.manifest;
        // Period count of the previous manifest. It is 0 on the first load, which later decides
        // whether clock synchronisation starts.
        int oldPeriodCount;
        if (oldManifest == null) {
            oldPeriodCount = 0;
        } else {
            oldPeriodCount = oldManifest.periods.size();
        }

        long newFirstPeriodStartTimeMs = newManifest.getPeriod(0).startMs;

        // Counts leading old periods that start before the new manifest's first period, i.e. those
        // dropped from the front. Example: old starts 0, 10000 and 20000 ms with a new first start
        // of 20000 give 2. The bound on oldPeriodCount stops the loop if every old period starts
        // earlier.
        int removedPeriodCount;
        for (removedPeriodCount = 0; removedPeriodCount < oldPeriodCount
                && source.manifest.getPeriod(removedPeriodCount).startMs < newFirstPeriodStartTimeMs; ++removedPeriodCount) {
        }

        staleCheck: {
            // Only dynamic manifests are checked for staleness; a static one is accepted directly.
            if (newManifest.dynamic) {
                // Accepts when the new manifest still covers the surviving old periods and, if a
                // stale time is set, was published after it; publishTimeMs is multiplied by 1000
                // to compare in microseconds. Example: 3 old periods minus 2 removed against 1 new
                // period passes, since 1 <= 1.
                if (oldPeriodCount - removedPeriodCount <= newManifest.periods.size()) {
                    long staleTimeUs = source.staleManifestTimeUs;
                    if (staleTimeUs == -9223372036854775807L || newManifest.publishTimeMs * 1000L > staleTimeUs) {
                        // A fresh manifest resets the stale-retry counter.
                        source.reloadAttempts = 0;
                        break staleCheck;
                    }
                }

                // The manifest is stale: retry with a growing delay until the retry limit is reached.
                if (source.reloadAttempts++ < source.errorPolicy.getRetryCount(task.type)) {
                    // reloadAttempts was already incremented, so the first retry waits 0 ms, the
                    // second 1000 ms, the third 2000 ms, and the sixth onward 5000 ms. The old
                    // manifest stays in place meanwhile.
                    long retryDelayMs = Math.min((source.reloadAttempts - 1) * 1000, 5000);
                    source.handler.postDelayed(source.refreshRunnable, retryDelayMs);
                    return;
                }

                // Past the policy's retry count, the source records a StaleManifestException and
                // keeps its previous manifest.
                source.fatalError = new StaleManifestException();
                return;
            }
        }

        source.manifest = newManifest;
        boolean loadPending = source.loadPending;
        // The pending flag survives only when it was set and the new manifest is dynamic; a static
        // manifest clears it.
        source.loadPending = newManifest.dynamic & loadPending;
        // The start time is recovered from completion time and duration: completion at 5000 ms
        // after a 300 ms load gives 4700.
        source.loadStartMs = elapsedRealtimeMs - loadDurationMs;
        source.loadCompletedMs = elapsedRealtimeMs;
        synchronized(source.manifestUriLock) {
            // The uri is compared by reference under the lock, so manifestUri changes only if this
            // task loaded the uri object still current. It becomes the manifest's location if one
            // is given, otherwise the last uri the data source read.
            if (task.dataSpec.uri == source.manifestUri) {
                Uri newLocation = source.manifest.location;
                source.manifestUri = newLocation == null ? task.dataSource.lastUri : newLocation;
            }
        }

        // Clock synchronisation runs only for the first manifest of a dynamic stream. Every branch
        // below returns, leaving processManifest to the direct-scheme path, the timing callback,
        // the NTP path or the unsupported-scheme fallback.
        if (oldPeriodCount == 0) {
            StreamManifest currentManifest = source.manifest;
            if (currentManifest.dynamic) {
                UtcTiming utcTiming = currentManifest.utcTiming;
                if (utcTiming != null) {
                    String scheme = utcTiming.scheme;
                    // Direct schemes carry the server time in the value itself, so the offset is
                    // computed inline as parsed time minus loadCompletedMs.
                    if (!MediaUtil.areEqual(scheme, "urn:mpeg:dash:utc:direct:2014") && !MediaUtil.areEqual(scheme, "urn:mpeg:dash:utc:direct:2012")) {
                        if (!MediaUtil.areEqual(scheme, "urn:mpeg:dash:utc:http-iso:2014") && !MediaUtil.areEqual(scheme, "urn:mpeg:dash:utc:http-iso:2012")) {
                            if (MediaUtil.areEqual(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") || MediaUtil.areEqual(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")) {
                                // The xs:dateTime schemes fetch the server time from the uri in
                                // value; UtcTimingCallback receives the parsed result.
                                XsDateTimeParser parser = new XsDateTimeParser(21);
                                NotificationErrorHandler factory = source.dataSourceFactory;
                                Uri timingUri = Uri.parse(utcTiming.value);
                                ParsingLoadTask timingTask = new ParsingLoadTask(factory, timingUri, 5, parser);
                                UtcTimingCallback callback = new UtcTimingCallback(source);
                                source.loader.start(timingTask, callback, 1);
                                LoadEventDispatcher dispatcher = source.eventDispatcher;
                                DataRequest request = timingTask.dataSpec;
                                // The start event is reported after the loader has been started,
                                // using the timing task's own data spec.
                                dispatcher.loadStarted(new LoadEventInfo(request), timingTask.type, -1, null, 0,
                                        null, -9223372036854775807L, -9223372036854775807L);
                            } else if (MediaUtil.areEqual(scheme, "urn:mpeg:dash:utc:ntp:2014") || MediaUtil.areEqual(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
                                // NTP schemes defer to the source's NTP offset lookup.
                                source.loadNtpTimeOffset();
                            } else {
                                // An unrecognised scheme is logged, and the manifest is processed
                                // without a time offset.
                                MediaLog.warn("Failed to resolve time offset.", new IOException("Unsupported UTC timing scheme"));
                                source.processManifest(true);
                            }
                        } else {
                            // Same flow as the xs:dateTime path, but the fetched time is parsed
                            // with IsoTimeParser.
                            IsoTimeParser parser = new IsoTimeParser();
                            NotificationErrorHandler factory = source.dataSourceFactory;
                            Uri timingUri = Uri.parse(utcTiming.value);
                            ParsingLoadTask timingTask = new ParsingLoadTask(factory, timingUri, 5, parser);
                            UtcTimingCallback callback = new UtcTimingCallback(source);
                            source.loader.start(timingTask, callback, 1);
                            LoadEventDispatcher dispatcher = source.eventDispatcher;
                            DataRequest request = timingTask.dataSpec;
                            dispatcher.loadStarted(new LoadEventInfo(request), timingTask.type, -1, null, 0,
                                    null, -9223372036854775807L, -9223372036854775807L);
                        }
                    } else {
                        try {
                            source.timeOffsetMs = MediaUtil.parseXsDateTime(utcTiming.value) - source.loadCompletedMs;
                            source.processManifest(true);
                        } catch (ManifestParseException parseException) {
                            // A malformed direct timestamp is only logged; the manifest is still
                            // processed with timeOffsetMs unchanged.
                            MediaLog.warn("Failed to resolve time offset.", parseException);
                            source.processManifest(true);
                        }
                    }

                    return;
                }

                // A dynamic manifest with no UTC timing element falls back to NTP.
                source.loadNtpTimeOffset();
                return;
            }
        }

        // Later loads advance firstPeriodId by the periods dropped from the front: 7 with 2
        // removed gives 9.
        source.firstPeriodId += removedPeriodCount;
        source.processManifest(true);
    }

    @Override
    public void onMethodCall(MethodInvocation call, CallResult result) {
        // The vibrator is taken from the dispatcher before the method name is examined, so every
        // call, including unknown ones, needs a dispatcher whose target is a Vibrator.
        Vibrator vibrator = (Vibrator) ((TaskDispatcher) this.value).target;
        switch (call.method) {
            case "hasCustomVibrationsSupport":
                ((ResultReply) result).success(Boolean.TRUE);
                break;

            case "hasAmplitudeControl":
                Boolean hasAmplitudeControl = vibrator.hasAmplitudeControl();
                ((ResultReply) result).success(hasAmplitudeControl);
                break;

            case "vibrate":
                // pattern is always dereferenced and intensities only when pattern is non-empty.
                // repeat is unboxed on the waveform paths, and duration and amplitude on the
                // one-shot path, so each must be present for the path it drives or a
                // NullPointerException is thrown.
                Integer duration = (Integer) call.argument("duration");
                List pattern = (List) call.argument("pattern");
                Integer repeat = (Integer) call.argument("repeat");
                List intensities = (List) call.argument("intensities");
                Integer amplitude = (Integer) call.argument("amplitude");
                // Both lists non-empty select a waveform with per-step amplitudes. A pattern alone
                // selects a plain waveform, and an empty pattern falls back to a one-shot lasting
                // duration ms.
                if (!pattern.isEmpty() && !intensities.isEmpty()) {
                    // Waveform vibrazione personalizzata con pattern e intensità
                    int repeatIndex = repeat;
                    // createWaveform with amplitudes requires timing and amplitude arrays of equal
                    // length, so the two lists must match in size.
                    long[] patternArray = new long[pattern.size()];
                    int[] intensitiesArray = new int[intensities.size()];

                    for (int i = 0; i < patternArray.length; i++) {
                        // Elements arrive as Integer and are unboxed to int before widening to
                        // long; a Long element would throw ClassCastException here.
                        patternArray[i] = (long) (int) pattern.get(i);
                    }

                    for (int i = 0; i < intensitiesArray.length; i++) {
                        intensitiesArray[i] = (int) intensities.get(i);
                    }

                    // With no vibrator nothing plays, yet the call still replies success below.
                    if (vibrator.hasVibrator()) {
                        // Without amplitude control the intensities are dropped and only the
                        // timings are used. A repeat of -1 plays once; any other value is the
                        // index to loop from.
                        if (vibrator.hasAmplitudeControl()) {
                            vibrator.vibrate(
                                    VibrationEffect.createWaveform(patternArray, intensitiesArray, repeatIndex),
                                    new AudioAttributes.Builder()
                                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                            .setUsage(AudioAttributes.USAGE_ALARM).build());
                        } else {
                            vibrator.vibrate(
                                    VibrationEffect.createWaveform(patternArray, repeatIndex),
                                    new AudioAttributes.Builder()
                                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                            .setUsage(AudioAttributes.USAGE_ALARM).build());
                        }
                    }
                } else if (pattern.size() > 0) {
                    // Waveform vibrazione personalizzata con solo pattern
                    int repeatIndex = repeat;
                    // Same Integer-to-long conversion as the first waveform branch.
                    long[] patternArray = new long[pattern.size()];
                    for (int i = 0; i < patternArray.length; i++) {
                        patternArray[i] = (long) (int) pattern.get(i);
                    }
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(VibrationEffect.createWaveform(patternArray, repeatIndex),
                                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .setUsage(AudioAttributes.USAGE_ALARM).build());
                    }
                } else {
                    // OneShot vibrazione default
                    int durationMs = duration;
                    int amplitudeValue = amplitude;
                    if (vibrator.hasVibrator()) {
                        if (vibrator.hasAmplitudeControl()) {
                            // The requested amplitude is passed through; the platform accepts 1 to
                            // 255 or -1 for its default.
                            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, amplitudeValue),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                            .setUsage(AudioAttributes.USAGE_ALARM).build());
                        } else {
                            // -1 is VibrationEffect.DEFAULT_AMPLITUDE, so the requested amplitude
                            // is ignored on devices that cannot vary strength.
                            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, -1),
                                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                            .setUsage(AudioAttributes.USAGE_ALARM).build());
                        }
                    }
                }
                ((ResultReply) result).success(null);
                // Success is replied after every vibrate path, whether or not a vibrator was
                // present.
                break;

            case "cancel":
                // Any running vibration is stopped before the null success reply.
                vibrator.cancel();
                ((ResultReply) result).success(null);
                break;

            default:
                ((ResultReply) result).notImplemented();
        }
    }

    @Override
    public int getAvailableCount() {
        // Width minus end padding: 1080 wide with 16 of end padding gives 1064.
        ListLayoutManager manager = (ListLayoutManager)this.value;
        return manager.width - manager.getEndPadding();
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo)this.value).getFlags();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo)this.value;
    }

    @Override
    public long getSeekUs(long streamDurationUs, long streamPositionUs) {
        // Returns 0 whatever the duration and position.
        return 0;
    }

    @Override
    public View getChildAt(int index) {
        // Delegates to the manager's getChild for the same index.
        return ((ListLayoutManager)this.value).getChild(index);
    }

    @Override
    public Object then(PendingTask task) {
        try {
            // Runs the stored Callable and ignores the task. Whatever the Callable throws, checked
            // or not, reaches the caller unchanged through sneakyThrow.
            return ((Callable)this.value).call();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        // Only kind 20 prints the wrapped ContentInfo; every other kind uses Object.toString.
        return this.kind != 20 ?
                super.toString() : "ContentInfoCompat{" + (ContentInfo)this.value + "}";
    }

    @Override
    public int getBottomInset(View view) {
        // Bottom edge including decoration and margin: bottom 200, decor inset 8 and bottom margin
        // 4 give 212.
        return view.getBottom() + ((ItemLayoutParams)view.getLayoutParams()).decorInsets.bottom + ((ItemLayoutParams)view.getLayoutParams()).bottomMargin;
    }

    @Override
    public LoadAction onLoadError(LoadTask loadable,
            IOException error,
            int errorCount) {
        // The cause chain walk starts at the error itself.
        Throwable cause = error;
        ParsingLoadTask task = (ParsingLoadTask)loadable;
        DashSource source = (DashSource)this.value;
        Object eventBatch = LoadEventInfo.idSource;
        long bytesLoaded = task.loadTaskId;
        Uri newLocation = task.dataSource.lastUri;
        LoadEventInfo eventInfo = new LoadEventInfo();
        int loadType = task.type;
        source.errorPolicy.getClass();
        long retryDelayMs;
        retryDelay: {
            // Parse errors, missing files, cleartext rejections and unexpected load exceptions
            // skip the walk and are never retried.
            if (!(error instanceof ManifestParseException) && !(error instanceof FileNotFoundException)
                    && !(error instanceof CleartextException) && !(error instanceof UnexpectedLoadException)) {
                int defaultReason = DataSourceFailure.defaultReason;
                // Retry unless a cause in the chain is a data source failure with reason 2008.
                while (true) {
                    if (cause == null) {
                        // The delay grows one second per error and caps at 5 s: errorCount 1 gives
                        // 0 ms, 3 gives 2000 ms, 7 or more gives 5000 ms.
                        retryDelayMs = Math.min((errorCount - 1) * 1000, 5000);
                        break retryDelay;
                    }
                    if (cause instanceof DataSourceFailure && ((DataSourceFailure) cause).reason == 2008) {
                        // A matching cause leaves the loop and reaches the not-set assignment
                        // below, making the error fatal.
                        break;
                    }
                    cause = cause.getCause();
                }
            }
            // Reached only by the non-retried types and by a matching cause; the not-set marker
            // here means no retry.
            retryDelayMs = -9223372036854775807L;
        }

        LoadAction action;
        // The marker maps to the loader's shared fatal action; any other value becomes a retry
        // action carrying the computed delay.
        if (retryDelayMs == -9223372036854775807L) {
            action = TaskLoader.fatalAction;
        } else {
            action = new LoadAction(false, 0, 5, retryDelayMs);
        }

        // The event reports the load as canceled exactly when the chosen action is not a retry.
        boolean wasCanceled = !action.isRetry();
        source.eventDispatcher.loadError(eventInfo, loadType, error, wasCanceled);
        return action;
    }

    @Override
    public Object visitClassDescriptor(ClassDescriptor classDescriptor, Object data) {
        // Each visit method follows this shape: data must be the StringBuilder output, both
        // arguments are checked, rendering goes to the DescriptorRendererImpl in value, and
        // Unit.INSTANCE is returned.
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(classDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        DescriptorRendererImpl._access$renderClass((DescriptorRendererImpl)value, classDescriptor, builder);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitConstructorDescriptor(ConstructorDescriptor constructorDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(constructorDescriptor, "constructorDescriptor");
        ParamCheckKt.checkParam(builder, "builder");
        DescriptorRendererImpl._access$renderConstructor((DescriptorRendererImpl)value, constructorDescriptor, builder);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitFunctionDescriptor(FunctionDescriptor functionDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(functionDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        DescriptorRendererImpl._access$renderFunction((DescriptorRendererImpl)value, functionDescriptor, builder);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitModuleDeclaration(ModuleDescriptor moduleDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(moduleDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        ((DescriptorRendererImpl)value).o(moduleDescriptor, builder, true);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitPackageFragmentDescriptor(PackageFragmentDescriptor packageFragmentDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(packageFragmentDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        DescriptorRendererImpl._access$renderPackageFragment((DescriptorRendererImpl)value, packageFragmentDescriptor, builder);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitPackageViewDescriptor(PackageViewDescriptor packageViewDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(packageViewDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        DescriptorRendererImpl._access$renderPackageView((DescriptorRendererImpl)value, packageViewDescriptor, builder);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitPropertyDescriptor(PropertyDescriptor propertyDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(propertyDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        DescriptorRendererImpl._access$renderProperty((DescriptorRendererImpl)value, propertyDescriptor, builder);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitPropertyGetterDescriptor(PropertyGetterDescriptor propertyGetterDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(propertyGetterDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        // Getters go through renderAccessor with the label "getter", so the accessor policy picks
        // between full-function and "getter for" output.
        renderAccessor(propertyGetterDescriptor, builder, "getter");
        return Unit.INSTANCE;
    }

    @Override
    public Object visitPropertySetterDescriptor(PropertySetterDescriptor propertySetterDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(propertySetterDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        // Setters take the same route with the label "setter".
        renderAccessor(propertySetterDescriptor, builder, "setter");
        return Unit.INSTANCE;
    }

    @Override
    public Object visitReceiverParameterDescriptor(ReceiverParameterDescriptor receiverParameterDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(receiverParameterDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        // Receiver parameters render as their name only, with no call into the renderer.
        builder.append(receiverParameterDescriptor.getName());
        return Unit.INSTANCE;
    }

    @Override
    public Object visitTypeAliasDescriptor(TypeAliasDescriptor typeAliasDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(typeAliasDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        DescriptorRendererImpl._access$renderTypeAlias((DescriptorRendererImpl)value, typeAliasDescriptor, builder);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitTypeParameterDescriptor(TypeParameterDescriptor typeParameterDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(typeParameterDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        ((DescriptorRendererImpl)value).x(typeParameterDescriptor, builder, true);
        return Unit.INSTANCE;
    }

    @Override
    public Object visitValueParameterDescriptor(ValueParameterDescriptor valueParameterDescriptor, Object data) {
        StringBuilder builder = (StringBuilder) data;
        ParamCheckKt.checkParam(valueParameterDescriptor, "descriptor");
        ParamCheckKt.checkParam(builder, "builder");
        ((DescriptorRendererImpl)value).B(valueParameterDescriptor, true, builder, true);
        return Unit.INSTANCE;
    }

    public void reportSinkError(Exception e) {
        LogUtil.error("Audio sink error", e);
        // The error is logged first, then a DispatchTask with code 8 is posted to the reporter's
        // handler. With no handler the error is only logged.
        NotificationInteractionReporter r = ((SoundRenderer) this.value).eventDispatcher;
        Handler handler = r.handler;
        if (handler != null) {
            handler.post(new DispatchTask(r, e, 8));
        }

    }

    public void removeListener(CaptureListener listener) {
        // Retained listeners are never removed. Others are removed while synchronised on the list
        // object itself.
        if (!listener.retained) {
            ListenerRegistry listenerSet = (ListenerRegistry)this.value;
            ArrayList listeners = (ArrayList)listenerSet.listeners;
            synchronized(listeners) {
                ((ArrayList)((ListenerRegistry)this.value).listeners).remove(listener);
            }
        }
    }

    @Override
    public boolean isSeekable() {
        // Returns true for every instance.
        return true;
    }


    public void refreshLiveOffset() {
        PlaybackController player = (PlaybackController)this.value;
        long offset;
        // Reads the flag and offset under NtpClock's lock so both come from the same state; before
        // initialisation the not-set marker is passed on instead.
        synchronized(NtpClock.lock) {
            if (NtpClock.initialized) {
                offset = NtpClock.offsetMs;
            } else {
                offset = -9223372036854775807L;
            }
        }

        // The offset is stored before refresh(true), so the refresh runs with the new value.
        player.timeOffsetMs = offset;
        player.refresh(true);
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so no ClassCastException occurs and the
        // original throwable propagates. The RuntimeException return type only lets callers write
        // throw sneakyThrow(...); the method itself never returns.
        throw (T) thrown;
    }
}
