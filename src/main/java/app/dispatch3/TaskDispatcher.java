/*
 * One class stands in for many small callbacks: the int kind chosen at construction picks the
 * behaviour, and target holds the object that behaviour works on, such as a binder request, a
 * container extractor, a RecyclerView, a content builder, a multimap or a settings file. Most
 * methods ignore kind and simply cast target to the type they need, so an instance must only
 * receive calls that match what its constructor stored. The container methods feed parsed element
 * ids and values into the MkvExtractor held in target, which keeps block parsing state between
 * calls. Checked exceptions from wrapped calls are rethrown unchanged through sneakyThrow.
 */
package app.dispatch3;

import publish.PublishStatus;

import channel.Completions;
import channel.TimeoutConfig;

import viewcompat.ContentBuilder;
import viewcompat.ContentPayload;
import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;
import viewcompat.ViewHelper;
import viewcompat.WindowInsetsState;

import recycler.BoundsCallback;
import recycler.ItemHolder;
import recycler.ItemLayoutParams;
import recycler.ListItemAnimator;
import recycler.ListLayoutManager;

import collect.CollectChecks;
import collect.CollectionBuilder;
import collect.CompactMap;
import collect.EmptyMultimapSnapshot;
import collect.ListBuilder;
import collect.ListSnapshot;
import collect.ListSupport;
import collect.MapEntrySet;
import collect.MultimapSnapshot;
import collect.SequenceIterator;

import android.app.Activity;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.P_2;
import androidx.fragment.app.X_2;
import androidx.recyclerview.widget.RecyclerView;

import accessibility.NodeInfo;
import accessibility.NodeProviderBridge;

import analytics.AnalyticsConnector;
import analytics.AnalyticsLogger;

import animation.HolderPosition;

import api.ApiClient;

import binder.ParcelCodec;
import binder.ServiceClient;
import binder.ServiceProxy;

import app.bundle.callbacks.BundleCallback;

import bytes.ParsableBytes;

import callbacks.ResultCallback;

import cancel.CancelListener;
import cancel.CancelSignal;

import cancellable.CancellableTask;

import compat.CompatActivity;

import completion.Completer;
import completion.CompleterResolver;

import component.NotificationComponent;

import content.ContentInfoApi;

import coordinator.ChildLayoutParams;

import diagnostics.Diagnostics;

import encoding.EncoderConfig;
import encoding.JsonEncoderContext;

import errors.CancelledFailure;

import events.EventReceiver;

import extractor.CryptoSettings;
import extractor.ExtractorSource;

import app.flush.CodecSettingsSupplier;

import futures.FutureListener;
import futures.ListFuture;

import handlers.CallHandler;

import io.Streams;

import ipc.BaseProxy;

import keyboard.KeyboardUtils;

import lazy.LazyHolder;

import lifecycle.FragmentCallback;

import loading.ErrorThrower;

import logging.Logger;

import maps.MapBuilder;

import media.StreamSource;

import mkv.MkvExtractor;
import mkv.MkvTrack;
import mkv.VarIntParser;

import model.ServiceRequest;

import parcel.ParcelWriter;

import quirks.QuirkRegistry;

import remote.CallOptions;
import remote.RemoteCall;

import requests.RequestCallback;
import requests.RequestClient;
import requests.RequestParams;
import requests.RequestService;

import session.SessionContext;

import storage.CrashFileStore;

import tasks.TaskSource;

import util.StateChecks;

import app.vibration.util.VibrationHelper;

import video.ColorSpaces;

import work.PendingWork;

import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider;
import ir.dorravo.notification.internal.NotificationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import v4.ContainerParseException;

public class TaskDispatcher implements BundleCallback, EventReceiver, InsetsListener, ErrorThrower, FutureListener, CancelSignal, RemoteCall, ContentBuilder, BoundsCallback, CompleterResolver {

    // Selects which of the merged behaviours this instance performs.
    public final int kind;
    /**
     * Object each behaviour acts on. The constructors set it, addEntry creates it on first use,
     * and the int constructor leaves it null for kind 27.
     */
    public Object target;

    /**
     * Sends one binder transaction built from target through the service taken from the first
     * argument, wrapping the second argument in a callback binder the remote side can answer
     * through. Kind 20 uses the RequestService proxy with code 2; every other kind uses the
     * ServiceProxy with code 1 and reads a reply.
     */
    @Override
    public void accept(Object first, Object second) {
        try {
            switch (kind) {
                case 20: {
                    ApiClient client = (RequestClient) first;
                    TaskSource task = (TaskSource) second;
                    RequestCallback callback = new RequestCallback(1, task);
                    BaseProxy proxy = (RequestService) client.getService();
                    RequestParams newState = (RequestParams) target;
                    Parcel data = Parcel.obtain();
                    // The interface token must come first, because the receiving stub checks it
                    // against its descriptor before reading the rest of the parcel.
                    data.writeInterfaceToken(proxy.descriptor);
                    int version = ParcelWriter.VERSION;
                    data.writeStrongBinder(callback);
                    ParcelWriter.writeTyped(data, newState);
                    data.writeStrongBinder(null);
                    proxy.transact(2, data);
                    return;
                }
                default: {
                    ApiClient client = (ServiceClient) first;
                    TaskSource task = (TaskSource) second;
                    ResultCallback callback = new ResultCallback(task);
                    ServiceProxy proxy = (ServiceProxy) client.getService();
                    ServiceRequest visibilityState = (ServiceRequest) target;
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(proxy.descriptor);
                    int version = ParcelCodec.VERSION;
                    data.writeStrongBinder(callback);
                    // The 1 marks the parcelable that follows as present, the usual convention
                    // when a parcelable is written inline; the reader takes this int before the
                    // object fields.
                    data.writeInt(1);
                    visibilityState.writeToParcel(data, 0);
                    Parcel reply = Parcel.obtain();
                    try {
                        // Flag 0 makes transact wait for the reply, and readException then
                        // rethrows any exception the remote side wrote into it.
                        proxy.remote.transact(1, data, reply, 0);
                        reply.readException();
                    } finally {
                        // Both parcels are recycled whether the call succeeds or throws, so
                        // neither is held after this method returns.
                        data.recycle();
                        reply.recycle();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // A checked exception such as a remote failure leaves unchanged through sneakyThrow,
            // since accept declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores target as given, for kinds whose object the caller builds.
     */
    public TaskDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds target from the kind alone: 13 wraps a CodecSettingsSupplier that refers back to this
     * instance in a LazyHolder, 26 creates a NodeProviderBridge around this instance, 27 keeps
     * target null, and every other kind fetches the ExtraCroppingQuirk from QuirkRegistry.
     */
    public TaskDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13: {
                CodecSettingsSupplier supplier = new CodecSettingsSupplier(this);
                this.target = new LazyHolder(supplier);
                return;
            }
            case 26:
                this.target = new NodeProviderBridge(this);
                return;
            case 27:
                return;
            default:
                this.target = (ExtraCroppingQuirk) QuirkRegistry.get(ExtraCroppingQuirk.class);
                return;
        }
    }

    /**
     * Kind 14 keeps only the status as target.
     */
    public TaskDispatcher(PublishStatus status, CallOptions options) {
        this.kind = 14;
        this.target = status;
    }

    /**
     * Kind 16 points target at the settings file inside the store's files directory;
     * readSettingsJson reads that file.
     */
    public TaskDispatcher(CrashFileStore store) {
        this.kind = 16;
        this.target = new File((File) store.filesDir, "com.crashlytics.settings.json");
    }

    /**
     * Kind 23 starts a platform ContentInfo.Builder from the clip and source; build and the three
     * setters below cast target back to that builder, so they must only be used on this kind.
     */
    public TaskDispatcher(ClipData clip, int source) {
        this.kind = 23;
        this.target = ContentInfoApi.createBuilder(clip, source);
    }

    /**
     * Stores the handler as target under the given kind.
     */
    public TaskDispatcher(SessionContext context, CallHandler handler, int kind) {
        this.kind = kind;
        this.target = handler;
    }

    /**
     * Finishes the platform builder held in target and wraps the resulting ContentInfo first in
     * VibrationHelper and then in ContentPayload.
     */
    @Override
    public ContentPayload build() {
        return new ContentPayload(new VibrationHelper(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public void setUri(Uri uri) {
        ContentInfoApi.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoApi.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoApi.setExtras((ContentInfo.Builder) this.target, extras);
    }

    private void ignoreError(Throwable error) {
    }

    /**
     * Undoes setCancelListener by clearing the same field on the CancellableTask target.
     */
    @Override
    public void onCancel() {
        ((CancellableTask) this.target).cancelListener = null;
    }

    /**
     * Hands the completer to the ListFuture in target exactly once; a second call fails the
     * StateChecks test because resultCompleter is already set. The returned string is only a label
     * built from this instance's toString.
     */
    @Override
    public Object attachCompleter(Completer completer) {
        ListFuture future = (ListFuture) this.target;
        StateChecks.check("The result can only set once!", future.resultCompleter == null);
        future.resultCompleter = completer;
        return "ListFuture[" + this + "]";
    }

    @Override
    public void setCancelListener(CancelListener listener) {
        ((CancellableTask) this.target).cancelListener = listener;
    }

    public NodeInfo getDecoderForTrack(int id) {
        return null;
    }

    public NodeInfo scaleTimestamp(int id) {
        return null;
    }

    /**
     * Applies one unsigned integer element, id x with value y, to the MkvExtractor in target. Ids
     * that describe a track call assertInTrackEntry first and then write into currentTrack, cue
     * ids call assertInCues, and a few ids only validate y and throw ContainerParseException for
     * unsupported values. Ids that match no case, and known ids whose value has no mapping, leave
     * all state unchanged.
     */
    public void setElementValue(int x, long y) throws ContainerParseException {
        MkvExtractor state = (MkvExtractor) this.target;
        // The two outer tests cover ids 20529 and 20530, which accept only y 0 and y 1
        // respectively; any other value throws at the end of the method with the value in its
        // message.
        if (x != 20529) {
            if (x != 20530) {
                // Default transfer for the id 21946 mapping below; it stays 3 when y is 1, 6 or 7.
                int colorTransfer = 3;
                switch (x) {
                    case 131:
                        state.assertInTrackEntry(x);
                        state.currentTrack.type = (int) y;
                        return;
                    case 136:
                        state.assertInTrackEntry(x);
                        state.currentTrack.flagDefault = y == 1L;
                        return;
                    case 155:
                        // Timecode values are converted with scaleTimecodeToUs before storing, so
                        // blockDurationUs, clusterTimecodeUs and cueTimesUs share the unit of
                        // blockTimeUs in readBlockData.
                        state.blockDurationUs = state.scaleTimecodeToUs(y);
                        return;
                    case 159:
                        state.assertInTrackEntry(x);
                        state.currentTrack.channelCount = (int) y;
                        return;
                    case 176:
                        state.assertInTrackEntry(x);
                        state.currentTrack.width = (int) y;
                        return;
                    case 179:
                        state.assertInCues(x);
                        state.cueTimesUs.add(state.scaleTimecodeToUs(y));
                        return;
                    case 186:
                        state.assertInTrackEntry(x);
                        state.currentTrack.height = (int) y;
                        return;
                    case 215:
                        state.assertInTrackEntry(x);
                        state.currentTrack.number = (int) y;
                        return;
                    case 231:
                        state.clusterTimecodeUs = state.scaleTimecodeToUs(y);
                        return;
                    case 238:
                        state.blockAdditionalId = (int) y;
                        return;
                    case 241:
                        // Only the first cluster position of each cue point is added. Nothing in
                        // this method clears the flag, so a second position in the same cue point
                        // falls through with no effect.
                        if (!state.seenClusterPositionForCurrentCuePoint) {
                            state.assertInCues(x);
                            state.cueClusterPositions.add(y);
                            state.seenClusterPositionForCurrentCuePoint = true;
                            return;
                        }
                        break;
                    case 251:
                        state.blockHasReferenceBlock = true;
                        return;
                    case 16871:
                        state.assertInTrackEntry(x);
                        state.currentTrack.blockAddIdType = (int) y;
                        return;
                    // These ids only validate: the single accepted value falls through to break
                    // and changes nothing, while any other value throws with the value in the
                    // message.
                    case 16980:
                        if (y != 3L) {
                            throw ContainerParseException.malformed(new StringBuilder(50).append("ContentCompAlgo ").append(y)
                                    .append(" not supported").toString(), null);
                        }
                        break;
                    case 17029:
                        if (y < 1L || y > 2L) {
                            throw ContainerParseException.malformed(new StringBuilder(53).append("DocTypeReadVersion ").append(y)
                                    .append(" not supported").toString(), null);
                        }
                        break;
                    case 17143:
                        if (y != 1L) {
                            throw ContainerParseException.malformed(new StringBuilder(50).append("EBMLReadVersion ").append(y)
                                    .append(" not supported").toString(), null);
                        }
                        break;
                    case 18401:
                        if (y != 5L) {
                            throw ContainerParseException.malformed(new StringBuilder(49).append("ContentEncAlgo ").append(y)
                                    .append(" not supported").toString(), null);
                        }
                        break;
                    case 18408:
                        if (y != 1L) {
                            throw ContainerParseException.malformed(new StringBuilder(56).append("AESSettingsCipherMode ").append(y)
                                    .append(" not supported").toString(), null);
                        }
                        break;
                    case 21420:
                        // Seek positions are stored as absolute offsets: y 4096 with
                        // segmentContentPosition 52 gives 4148.
                        state.seekEntryPosition = y + state.segmentContentPosition;
                        return;
                    case 21432: {
                        int stereoMode = (int) y;
                        state.assertInTrackEntry(x);
                        // Maps stored stereo mode codes to the track's own values: 0 stays 0, 1
                        // becomes 2, 3 becomes 1 and 15 becomes 3; any other value leaves
                        // stereoMode unchanged.
                        switch (stereoMode) {
                            case 0:
                                state.currentTrack.stereoMode = 0;
                                return;
                            case 1:
                                state.currentTrack.stereoMode = 2;
                                return;
                            case 3:
                                state.currentTrack.stereoMode = 1;
                                return;
                            case 15:
                                state.currentTrack.stereoMode = 3;
                                return;
                            default:
                                break;
                        }
                        break;
                    }
                    case 21680:
                        state.assertInTrackEntry(x);
                        state.currentTrack.displayWidth = (int) y;
                        return;
                    case 21682:
                        state.assertInTrackEntry(x);
                        state.currentTrack.displayUnit = (int) y;
                        return;
                    case 21690:
                        state.assertInTrackEntry(x);
                        state.currentTrack.displayHeight = (int) y;
                        return;
                    case 21930:
                        state.assertInTrackEntry(x);
                        state.currentTrack.flagForced = y == 1L;
                        return;
                    case 21998:
                        state.assertInTrackEntry(x);
                        state.currentTrack.maxBlockAdditionId = (int) y;
                        return;
                    case 22186:
                        state.assertInTrackEntry(x);
                        state.currentTrack.codecDelayNs = y;
                        return;
                    case 22203:
                        state.assertInTrackEntry(x);
                        state.currentTrack.seekPreRollNs = y;
                        return;
                    case 25188:
                        state.assertInTrackEntry(x);
                        state.currentTrack.audioBitDepth = (int) y;
                        return;
                    case 30321: {
                        state.assertInTrackEntry(x);
                        // Only values 0 to 3 are copied, unchanged; larger or negative values are
                        // ignored.
                        switch ((int) y) {
                            case 0:
                                state.currentTrack.projectionType = 0;
                                return;
                            case 1:
                                state.currentTrack.projectionType = 1;
                                return;
                            case 2:
                                state.currentTrack.projectionType = 2;
                                return;
                            case 3:
                                state.currentTrack.projectionType = 3;
                                return;
                            default:
                                break;
                        }
                        break;
                    }
                    case 2352003:
                        state.assertInTrackEntry(x);
                        // Stored in nanoseconds; readBlockData spaces laced samples by this value
                        // divided by 1000.
                        state.currentTrack.defaultSampleDurationNs = (int) y;
                        return;
                    case 2807729:
                        state.timecodeScale = y;
                        return;
                    default:
                        // Colour ids are handled in a nested switch with the same rule: each
                        // asserts a track entry first, and an unmapped value changes nothing.
                        switch (x) {
                            case 21945: {
                                state.assertInTrackEntry(x);
                                // Range codes are swapped: 1 becomes 2 and 2 becomes 1.
                                switch ((int) y) {
                                    case 1:
                                        state.currentTrack.colorRange = 2;
                                        return;
                                    case 2:
                                        state.currentTrack.colorRange = 1;
                                        return;
                                    default:
                                        break;
                                }
                                break;
                            }
                            case 21946: {
                                state.assertInTrackEntry(x);
                                int transfer = (int) y;
                                // With colorTransfer starting at 3, y 1, 6 or 7 keeps 3, y 16
                                // gives 6, y 18 gives 7, and anything else sets -1 so the track
                                // value is kept.
                                if (transfer != 1) {
                                    if (transfer != 16) {
                                        if (transfer != 18) {
                                            if (transfer != 6 && transfer != 7) {
                                                colorTransfer = -1;
                                            }
                                        } else {
                                            colorTransfer = 7;
                                        }
                                    } else {
                                        colorTransfer = 6;
                                    }
                                }
                                if (colorTransfer != -1) {
                                    state.currentTrack.colorTransfer = colorTransfer;
                                    return;
                                }
                                break;
                            }
                            case 21947: {
                                state.assertInTrackEntry(x);
                                // hasColorInfo is set even when the primaries value has no known
                                // colour space, because the flag is written before the lookup and
                                // its -1 test.
                                state.currentTrack.hasColorInfo = true;
                                int colorSpace = ColorSpaces.fromIsoPrimaries((int) y);
                                if (colorSpace != -1) {
                                    state.currentTrack.colorSpace = colorSpace;
                                    return;
                                }
                                break;
                            }
                            case 21948:
                                state.assertInTrackEntry(x);
                                state.currentTrack.maxContentLuminance = (int) y;
                                return;
                            case 21949:
                                state.assertInTrackEntry(x);
                                state.currentTrack.maxFrameAverageLuminance = (int) y;
                                return;
                            default:
                                break;
                        }
                        break;
                }
            } else if (y != 1L) {
                throw ContainerParseException.malformed(new StringBuilder(55).append("ContentEncodingScope ").append(y)
                        .append(" not supported").toString(), null);
            }
        } else if (y != 0L) {
            throw ContainerParseException.malformed(new StringBuilder(55).append("ContentEncodingOrder ").append(y)
                    .append(" not supported").toString(), null);
        }
    }

    /**
     * Reads the payload of a binary element of headerLength bytes from input into the MkvExtractor
     * in target. Ids 161 and 163 carry sample blocks parsed through a state machine in blockState:
     * 0 reads the track number, 1 reads the block header and lacing sizes, 2 writes samples. Other
     * handled ids copy raw bytes into the current track or seek state, and an unknown id throws
     * ContainerParseException.
     */
    public void readBlockData(int element, int headerLength, ExtractorSource input) throws ContainerParseException {
        MkvExtractor state = (MkvExtractor) this.target;
        VarIntParser reader = state.varintReader;
        SparseArray<MkvTrack> tracks = state.tracks;
        ParsableBytes bytes = state.seekEntryIdBytes;
        ParsableBytes tempBuffer = state.scratch;
        if (element == 161 || element == 163) {
            // State 0 begins a new block: the track number varint is read and its length kept,
            // because every later size calculation subtracts it from headerLength.
            if (state.blockState == 0) {
                state.blockTrackNumber = (int) reader.readUnsignedVarint(input, false, true, 8);
                state.blockTrackNumberLength = reader.lastLength;
                state.blockDurationUs = -9223372036854775807L;
                state.blockState = 1;
                // The scratch buffer is emptied so the header bytes read next start at index 0,
                // which the tempBuffer.data indexes below depend on.
                tempBuffer.reset(0);
            }
            MkvTrack track = tracks.get(state.blockTrackNumber);
            // Blocks for a track missing from tracks are skipped whole, counting the track number
            // bytes already read, and the state returns to 0 for the next block.
            if (track == null) {
                input.skipFully(headerLength - state.blockTrackNumberLength);
                state.blockState = 0;
                return;
            }
            // getClass fails with NullPointerException when the track has no output, before any
            // sample data is consumed.
            track.output.getClass();
            // State 1 parses the block header: bytes 0 and 1 are a relative timecode, and byte 2
            // holds flags with the lacing mode in bits 1 and 2.
            if (state.blockState == 1) {
                state.readScratch(input, 3);
                // For a flags byte of 0x06 the lacing is (0x06 & 6) >> 1 = 3; 0 means one unlaced
                // sample.
                int lacing = (tempBuffer.data[2] & 6) >> 1;
                if (lacing == 0) {
                    state.blockSampleCount = 1;
                    int[] sampleSizes = state.blockSampleSizes;
                    // The size array is reused across blocks and only replaced when too small; a
                    // length 4 array that must hold 7 entries becomes a new array of max(8, 7) =
                    // 8.
                    if (sampleSizes == null) {
                        sampleSizes = new int[1];
                    } else if (sampleSizes.length < 1) {
                        sampleSizes = new int[Math.max(sampleSizes.length * 2, 1)];
                    }
                    state.blockSampleSizes = sampleSizes;
                    // The single sample is everything after the track number and the 3 header
                    // bytes.
                    sampleSizes[0] = headerLength - state.blockTrackNumberLength - 3;
                } else {
                    state.readScratch(input, 4);
                    // Laced blocks store the sample count minus one in byte 3, so 0x02 means three
                    // samples.
                    int sampleCount = (tempBuffer.data[3] & 0xff) + 1;
                    state.blockSampleCount = sampleCount;
                    int[] sampleSizes2 = state.blockSampleSizes;
                    if (sampleSizes2 == null) {
                        sampleSizes2 = new int[sampleCount];
                    } else if (sampleSizes2.length < sampleCount) {
                        sampleSizes2 = new int[Math.max(sampleSizes2.length * 2, sampleCount)];
                    }
                    state.blockSampleSizes = sampleSizes2;
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Each size is a run of bytes that ends with a byte below 255.
                            int sampleIndex = 0;
                            int extraSizeBytes = 0;
                            int headerPosition = 4;
                            int lastSampleIndex;
                            // Every size but the last is decoded by adding bytes until one is
                            // below 255, so bytes 255, 255, 10 give 520. extraSizeBytes sums the
                            // decoded sizes, and headerPosition counts the header bytes read so
                            // far.
                            while (true) {
                                lastSampleIndex = state.blockSampleCount - 1;
                                if (sampleIndex >= lastSampleIndex) {
                                    break;
                                }
                                state.blockSampleSizes[sampleIndex] = 0;
                                while (true) {
                                    int nextPosition = headerPosition + 1;
                                    // Size bytes are fetched one at a time, extending the scratch
                                    // read to nextPosition before headerPosition is indexed.
                                    state.readScratch(input, nextPosition);
                                    int sizeByte = tempBuffer.data[headerPosition] & 0xff;
                                    int sampleSize = state.blockSampleSizes[sampleIndex] += sizeByte;
                                    if (sizeByte != 255) {
                                        extraSizeBytes += sampleSize;
                                        sampleIndex++;
                                        headerPosition = nextPosition;
                                        break;
                                    }
                                    headerPosition = nextPosition;
                                }
                            }
                            // The last size is what remains: headerLength 1000, track number
                            // length 1, 7 header bytes and earlier sizes 260 and 100 give 1000 - 1
                            // - 7 - 360 = 632.
                            state.blockSampleSizes[lastSampleIndex] = headerLength - state.blockTrackNumberLength - headerPosition - extraSizeBytes;
                        } else {
                            if (lacing != 3) {
                                throw ContainerParseException.malformed(new StringBuilder(36).append("Unexpected lacing value: ").append(lacing)
                                        .toString(), null);
                            }
                            // The first size is a varint, the following ones are signed differences to the previous size.
                            int sampleIndex2 = 0;
                            int extraSizeBytes2 = 0;
                            int headerPosition3 = 4;
                            int lastSampleIndex2;
                            while (true) {
                                lastSampleIndex2 = state.blockSampleCount - 1;
                                if (sampleIndex2 >= lastSampleIndex2) {
                                    break;
                                }
                                state.blockSampleSizes[sampleIndex2] = 0;
                                int headerPosition4 = headerPosition3 + 1;
                                state.readScratch(input, headerPosition4);
                                // A first byte of zero has no length marker bit, so no varint
                                // length exists and the block is rejected.
                                if (tempBuffer.data[headerPosition3] == 0) {
                                    throw ContainerParseException.malformed("No valid varint length mask found", null);
                                }
                                int lengthBits = 0;
                                int readPosition;
                                long sizeValue;
                                // lengthBits counts the leading zero bits of the first byte, which
                                // is also the number of extra bytes in the varint; the marker bit
                                // is cleared and the extra bytes are shifted in after it.
                                while (true) {
                                    if (lengthBits >= 8) {
                                        sizeValue = 0L;
                                        readPosition = headerPosition4;
                                        break;
                                    }
                                    int mask = 1 << 7 - lengthBits;
                                    if ((tempBuffer.data[headerPosition3] & mask) == 0) {
                                        lengthBits++;
                                        continue;
                                    }
                                    readPosition = headerPosition4 + lengthBits;
                                    state.readScratch(input, readPosition);
                                    sizeValue = tempBuffer.data[headerPosition3] & 0xff & ~mask;
                                    for (; headerPosition4 < readPosition; headerPosition4++) {
                                        sizeValue = sizeValue << 8 | tempBuffer.data[headerPosition4] & 0xff;
                                    }
                                    if (sampleIndex2 > 0) {
                                        // Differences after the first size carry a bias of
                                        // 2^(7*lengthBits+6) - 1, which is 63 for a one-byte
                                        // varint, and subtracting it makes them signed: after a
                                        // first size 0x82 = 2, a next byte 0xC0 gives 64 - 63 = 1,
                                        // so the second sample is 3 bytes.
                                        sizeValue -= (1L << lengthBits * 7 + 6) - 1L;
                                    }
                                    break;
                                }
                                // The decoded value, before the previous size is added, must fit
                                // in an int.
                                if (sizeValue < -2147483648L || sizeValue > 2147483647L) {
                                    throw ContainerParseException.malformed("EBML lacing sample size out of range.", null);
                                }
                                int sampleSize2 = (int) sizeValue;
                                int[] sizes = state.blockSampleSizes;
                                if (sampleIndex2 != 0) {
                                    sampleSize2 += sizes[sampleIndex2 - 1];
                                }
                                sizes[sampleIndex2] = sampleSize2;
                                extraSizeBytes2 += sampleSize2;
                                sampleIndex2++;
                                headerPosition3 = readPosition;
                            }
                            state.blockSampleSizes[lastSampleIndex2] = headerLength - state.blockTrackNumberLength - headerPosition3 - extraSizeBytes2;
                        }
                    } else {
                        // Fixed lacing splits the remaining bytes evenly: 100 - 1 - 4 = 95 bytes
                        // over 3 samples gives 31 each, and integer division drops the remainder.
                        int totalSize = headerLength - state.blockTrackNumberLength - 4;
                        int count = state.blockSampleCount;
                        Arrays.fill(sampleSizes2, 0, count, totalSize / count);
                    }
                }
                byte[] header = tempBuffer.data;
                // header[0] is a signed byte, so the timecode is a signed 16-bit value: bytes 0xFF
                // 0xF6 give -256 | 0xF6 = -10 ticks before the cluster time.
                int timecodeHigh = header[0] << 8;
                int relativeTimecode = header[1] & 0xff | timecodeHigh;
                long clusterTimecodeUs = state.clusterTimecodeUs;
                state.blockTimeUs = state.scaleTimecodeToUs(relativeTimecode) + clusterTimecodeUs;
                // Flag 1 is set for tracks of type 2, and for id 163 blocks whose flags byte has
                // its top bit set; every other block gets 0.
                state.blockFlags = track.type != 2 && (element != 163 || (tempBuffer.data[2] & 0x80) != 128) ? 0 : 1;
                state.blockState = 2;
                state.blockSampleIndex = 0;
            }
            // Id 163 writes and commits each sample in turn; with a default duration of 20000000
            // ns, sample 2 is placed 2 * 20000000 / 1000 = 40000 microseconds after blockTimeUs.
            if (element == 163) {
                while (true) {
                    int sampleIndex = state.blockSampleIndex;
                    if (sampleIndex >= state.blockSampleCount) {
                        break;
                    }
                    int bytesWritten = state.writeSampleData(input, track, state.blockSampleSizes[sampleIndex]);
                    long sampleStartTimeUs = state.blockTimeUs;
                    state.commitSampleToOutput(track, state.blockSampleIndex * track.defaultSampleDurationNs / 1000 + sampleStartTimeUs,
                            state.blockFlags, bytesWritten, 0);
                    state.blockSampleIndex++;
                }
                // After the last sample the state returns to 0, so the next block starts by
                // reading its track number.
                state.blockState = 0;
                return;
            }
            // Id 161 only writes sample data, replacing each planned size with the count
            // writeSampleData returns, and leaves blockState at 2 with nothing committed here.
            while (true) {
                int sampleIndex = state.blockSampleIndex;
                if (sampleIndex >= state.blockSampleCount) {
                    return;
                }
                int[] sizes = state.blockSampleSizes;
                sizes[sampleIndex] = state.writeSampleData(input, track, sizes[sampleIndex]);
                state.blockSampleIndex++;
            }
        } else if (element != 165) {
            if (element != 16877) {
                if (element != 16981) {
                    if (element != 18402) {
                        if (element != 21419) {
                            if (element != 25506) {
                                if (element != 30322) {
                                    throw ContainerParseException.malformed(new StringBuilder(26).append("Unexpected id: ").append(element)
                                            .toString(), null);
                                } else {
                                    state.assertInTrackEntry(element);
                                    byte[] projectionData = new byte[headerLength];
                                    state.currentTrack.projectionData = projectionData;
                                    input.readFully(projectionData, 0, headerLength);
                                    return;
                                }
                            } else {
                                state.assertInTrackEntry(element);
                                byte[] codecPrivate = new byte[headerLength];
                                state.currentTrack.codecPrivate = codecPrivate;
                                input.readFully(codecPrivate, 0, headerLength);
                                return;
                            }
                        } else {
                            // The id bytes are right-aligned in a zeroed 4-byte buffer before an
                            // unsigned int is read, so 2 bytes 0x12 0x34 become 0x1234;
                            // headerLength must be at most 4.
                            Arrays.fill(bytes.data, (byte) 0);
                            input.readFully(bytes.data, 4 - headerLength, headerLength);
                            bytes.setPosition(0);
                            state.seekEntryId = (int) bytes.readUnsignedInt();
                            return;
                        }
                    } else {
                        // The key bytes are read before assertInTrackEntry, so they are consumed
                        // even when that check throws.
                        byte[] encryptionKey = new byte[headerLength];
                        input.readFully(encryptionKey, 0, headerLength);
                        state.assertInTrackEntry(element);
                        state.currentTrack.cryptoData = new CryptoSettings(encryptionKey, 1, 0, 0);
                        return;
                    }
                } else {
                    state.assertInTrackEntry(element);
                    byte[] strippedBytes = new byte[headerLength];
                    state.currentTrack.sampleStrippedBytes = strippedBytes;
                    input.readFully(strippedBytes, 0, headerLength);
                    return;
                }
            } else {
                state.assertInTrackEntry(element);
                MkvTrack currentTrack = state.currentTrack;
                int blockAddIdType = currentTrack.blockAddIdType;
                // Only these two blockAddIdType values, set through id 16871 in setElementValue,
                // keep the payload; any other type skips it.
                if (blockAddIdType == 1685485123 || blockAddIdType == 1685480259) {
                    byte[] configBytes = new byte[headerLength];
                    currentTrack.dolbyVisionConfigBytes = configBytes;
                    input.readFully(configBytes, 0, headerLength);
                    return;
                }
                input.skipFully(headerLength);
            }
        } else if (state.blockState == 2) {
            MkvTrack track2 = tracks.get(state.blockTrackNumber);
            ParsableBytes additionalData = state.blockAdditionalData;
            if (state.blockAdditionalId != 4 || !"V_VP9".equals(track2.codecId)) {
                input.skipFully(headerLength);
                return;
            }
            additionalData.reset(headerLength);
            input.readFully(additionalData.data, 0, headerLength);
        }
    }

    /**
     * Forwards a failure to the TimeoutConfig in target for kinds 4 to 6; kind 6 turns a
     * CancelledFailure into a completion with null rather than a failure, and other kinds ignore
     * failures.
     */
    @Override
    public void onFailure(Throwable error) {
        switch (this.kind) {
            case 4:
                Completions.fail((TimeoutConfig) this.target, error);
                return;
            case 5:
                Completions.fail((TimeoutConfig) this.target, error);
                return;
            case 6: {
                TimeoutConfig config = (TimeoutConfig) this.target;
                if (error instanceof CancelledFailure) {
                    Completions.complete(null, config);
                } else {
                    Completions.fail(config, error);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Kinds 4 and 5 complete with null whatever the Void value; kind 6 needs a non-null Integer
     * and completes with its long value, so 7 becomes 7L; any other kind runs the PendingWork in
     * target.
     */
    @Override
    public void onSuccess(Object value) {
        switch (this.kind) {
            case 4: {
                Void t = (Void) value;
                Completions.complete(null, (TimeoutConfig) this.target);
                break;
            }
            case 5: {
                Void t = (Void) value;
                Completions.complete(null, (TimeoutConfig) this.target);
                break;
            }
            case 6: {
                Integer i = (Integer) value;
                Completions.complete(i.longValue(), (TimeoutConfig) this.target);
                break;
            }
            default: {
                Void t = (Void) value;
                PendingWork work = (PendingWork) this.target;
                work.run();
            }
        }
    }

    /**
     * Surfaces a manifest load problem: the loader's own error check runs first, then a stored
     * manifestError is thrown. The IOException passes through sneakyThrow because this method
     * declares no checked exceptions.
     */
    @Override
    public void maybeThrowError() {
        try {
            StreamSource source = (StreamSource) this.target;
            source.manifestLoader.maybeThrowError();
            IOException error = source.manifestError;
            if (error != null) {
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes the bundle unchanged to the logger in target as one event; target must be both an
     * AnalyticsConnector and an AnalyticsLogger.
     */
    @Override
    public void onResult(Bundle bundle) {
        ((AnalyticsLogger) (AnalyticsConnector) this.target).logEvent("clx", "_ae", bundle);
    }

    public boolean onEventUnused(int x, int y, Bundle z) {
        return false;
    }

    /**
     * Writes value as JSON text into a StringWriter, using the encoders and null-handling flag of
     * the EncoderConfig in target. The encoder is closed and its jsonWriter flushed before the
     * text is read; an IOException ends encoding quietly and whatever text was written so far is
     * returned.
     */
    public String serializeValue(Object value) {
        StringWriter writer = new StringWriter();
        try {
            EncoderConfig format = (EncoderConfig) this.target;
            JsonEncoderContext gen = new JsonEncoderContext(writer, format.objectEncoders, format.valueEncoders, format.fallbackEncoder,
                    format.ignoreNullValues);
            gen.add(value);
            gen.close();
            gen.jsonWriter.flush();
        } catch (IOException ignored) {
        }
        return writer.toString();
    }

    /**
     * Animates a holder into its new place, with target the RecyclerView whose animator is read
     * from v0. Without pre-layout info, or when left and top are unchanged, the holder is reset,
     * made fully transparent and queued in pendingAdditions; otherwise animateMove runs from the
     * old corner to the new one. postInfo must be non-null whenever preInfo is, and S is called
     * only when the animator reports a started animation.
     */
    public void animateRemove(ItemHolder holder, HolderPosition preInfo, HolderPosition postInfo) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        holder.setIsRecyclable(false);
        ListItemAnimator animator = (ListItemAnimator) recyclerView.v0;
        boolean animationStarted = true;
        if (preInfo == null || (preInfo.left == postInfo.left && preInfo.top == postInfo.top)) {
            animator.resetAnimation(holder);
            holder.itemView.setAlpha(0.0f);
            animator.pendingAdditions.add(holder);
        } else {
            animationStarted = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
        }
        if (animationStarted) {
            recyclerView.S();
        }
    }

    /**
     * After L.j and f are called with the holder, the end position is postInfo, or the view's
     * current left and top when postInfo is null; preInfo must be non-null. A removed holder, or
     * one that stays put, is reset and queued in pendingRemovals; otherwise animateMove runs, for
     * example from (10, 20) to (10, 80).
     */
    public void animateMove(ItemHolder holder, HolderPosition preInfo, HolderPosition postInfo) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        recyclerView.L.j(holder);
        recyclerView.f(holder);
        holder.setIsRecyclable(false);
        ListItemAnimator animator = (ListItemAnimator) recyclerView.v0;
        int fromX = preInfo.left;
        int fromY = preInfo.top;
        View view = holder.itemView;
        int newX = postInfo == null ? view.getLeft() : postInfo.left;
        int newY = postInfo == null ? view.getTop() : postInfo.top;
        boolean animationStarted = true;
        if (holder.isRemoved() || (fromX == newX && fromY == newY)) {
            animator.resetAnimation(holder);
            animator.pendingRemovals.add(holder);
        } else {
            // Width and height are kept, so a 200 by 50 view placed at (10, 80) spans to (210,
            // 130).
            view.layout(newX, newY, view.getWidth() + newX, view.getHeight() + newY);
            animationStarted = animator.animateMove(holder, fromX, fromY, newX, newY);
        }
        if (animationStarted) {
            recyclerView.S();
        }
    }

    /**
     * End edge of the usable area: width 1080 with right padding 16 gives 1064.
     */
    @Override
    public int getParentEnd() {
        ListLayoutManager layoutManager = (ListLayoutManager) this.target;
        return layoutManager.width - layoutManager.getPaddingRight();
    }

    @Override
    public int getParentStart() {
        return ((ListLayoutManager) this.target).getPaddingLeft();
    }

    /**
     * Child edges include decorations and margins: a view with right 500, decor right 8 and right
     * margin 4 ends at 512.
     */
    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        return view.getRight() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
    }

    /**
     * A view with left 100, decor left 8 and left margin 4 starts at 88.
     */
    @Override
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        return view.getLeft() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.left - layoutParams.leftMargin;
    }

    @Override
    public View getChildAt(int index) {
        return ((ListLayoutManager) this.target).getChildAt(index);
    }

    /**
     * Appends value under key, keeping earlier values and duplicates in insertion order. The
     * CompactMap in target is created on first use, and each new key gets a ListBuilder sized for
     * 4 values; checkEntryNotNull runs before any state changes.
     */
    public void addEntry(String key, String value) {
        CollectChecks.checkEntryNotNull(key, value);
        CompactMap map = (CompactMap) this.target;
        if (map == null) {
            map = CompactMap.create();
            this.target = map;
        }
        // An existing key reuses its builder, so a second value under the same key is appended
        // after the first.
        CollectionBuilder values = (CollectionBuilder) map.get(key);
        if (values == null) {
            SequenceIterator emptyIterator = ListSupport.EMPTY_ITERATOR;
            CollectChecks.checkNonnegative(4, "expectedSize");
            values = new ListBuilder(4);
            CompactMap newMap = (CompactMap) this.target;
            if (newMap == null) {
                newMap = CompactMap.create();
                this.target = newMap;
            }
            newMap.put(key, values);
        }
        values.add(value);
    }

    /**
     * Freezes the collected entries: a null or empty map gives the shared EMPTY snapshot,
     * otherwise every key's ListBuilder is built and the value counts are summed, so key A with
     * two values and key B with one give a total of 3. target is left as it is.
     */
    public MultimapSnapshot buildSnapshot() {
        CompactMap headers = (CompactMap) this.target;
        if (headers == null) {
            return EmptyMultimapSnapshot.EMPTY;
        }
        Set entries = headers.entrySet();
        if (((AbstractCollection) entries).isEmpty()) {
            return EmptyMultimapSnapshot.EMPTY;
        }
        MapEntrySet entrySet = (MapEntrySet) entries;
        MapBuilder builder = new MapBuilder(entrySet.backingMap.size());
        int totalSize = 0;
        for (Map.Entry entry : (Iterable<Map.Entry>) entrySet) {
            Object name = entry.getKey();
            // Each key's builder is built into a ListSnapshot whose size feeds totalSize.
            ListSnapshot value = ((ListBuilder) entry.getValue()).build();
            builder.put(name, value);
            totalSize += value.size;
        }
        return new MultimapSnapshot(builder.build(true), totalSize);
    }

    /**
     * Reads the settings JSON from the file in target, returning null when the file does not exist
     * or when opening, reading or parsing throws any Exception. The stream goes to closeQuietly in
     * finally, including the null it still holds when the file is missing.
     */
    public JSONObject readSettingsJson() {
        Log.isLoggable("FirebaseCrashlytics", 3);
        FileInputStream inputStream = null;
        JSONObject json;
        try {
            File settingsFile = (File) this.target;
            if (settingsFile.exists()) {
                inputStream = new FileInputStream(settingsFile);
                String settingsJsonString = Streams.readToString(inputStream);
                json = new JSONObject(settingsJsonString);
            } else {
                Log.isLoggable("FirebaseCrashlytics", 2);
                json = null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            Streams.closeQuietly(inputStream);
        }
        return json;
    }

    /**
     * Returns true only when a current activity exists, no dialog fragment is on top and the
     * keyboard is down. When the activity is null or the keyboard is up, the holder in target is
     * stored in pendingMessages under the class tag, replacing any earlier holder for that tag,
     * and a KeyboardLayoutListener is added to the decor view when an activity exists. A detected
     * dialog returns false without storing anything, and a missing NotificationComponent throws
     * NotificationException through sneakyThrow.
     */
    public boolean checkKeyboardUp() {
        try {
            MessageControllerHolder messageControllerHolder = (MessageControllerHolder) this.target;
            if ((NotificationComponent) ir.dorravo.internal.j_2.b(NotificationComponent.class) == null) {
                throw new NotificationException("Component not found");
            }
            LifecycleTracker lifecycleTracker = InAppMessageLifecycle_Provider.INSTANCE.get_2();
            Activity activity = lifecycleTracker.currentActivity;
            if (activity == null) {
                Logger logger = Diagnostics.logger;
                String tag = ClassTags.tag;
                logger.debug(tag, "currentActivity is null");
                Activity currentActivity = lifecycleTracker.currentActivity;
                if (currentActivity != null) {
                    ViewTreeObserver viewTreeObserver = currentActivity.getWindow().getDecorView().getViewTreeObserver();
                    KeyboardLayoutListener listener = new KeyboardLayoutListener(lifecycleTracker, messageControllerHolder, tag);
                    viewTreeObserver.addOnGlobalLayoutListener(listener);
                    LifecycleTracker.layoutListeners.put(tag, listener);
                }
                LifecycleTracker.pendingMessages.put(tag, messageControllerHolder);
                return false;
            }
            try {
                if (isDialogFragmentShowing(activity)) {
                    Diagnostics.logger.debug(ClassTags.tag, "dialog fragment detected");
                    return false;
                }
            } catch (NoClassDefFoundError e) {
                // Activities built without the compat classes fail the class lookup here; the
                // dialog test is skipped and the keyboard test still runs.
                Diagnostics.logger.warn(ClassTags.tag,
                        "AppCompatActivity is not used in this app, skipping 'isDialogFragmentShowing' check: " + e);
            }
            // The activity reaches the keyboard test inside a WeakReference.
            boolean keyboardUp = KeyboardUtils.isKeyboardUp(new WeakReference<>(activity));
            if (keyboardUp) {
                String tag = ClassTags.tag;
                Activity currentActivity = lifecycleTracker.currentActivity;
                if (currentActivity != null) {
                    ViewTreeObserver viewTreeObserver = currentActivity.getWindow().getDecorView().getViewTreeObserver();
                    KeyboardLayoutListener listener = new KeyboardLayoutListener(lifecycleTracker, messageControllerHolder, tag);
                    viewTreeObserver.addOnGlobalLayoutListener(listener);
                    LifecycleTracker.layoutListeners.put(tag, listener);
                }
                ConcurrentHashMap pendingMessages = LifecycleTracker.pendingMessages;
                pendingMessages.put(tag, messageControllerHolder);
                Diagnostics.logger.debug(tag, "keyboard up detected");
            }
            return !keyboardUp;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true only when the activity is a CompatActivity whose last listed fragment is a
     * visible DialogFragment; an empty fragment list gives false. Every call first appends a new
     * X_2, wrapping a kind-18 FragmentCallback that refers back to this instance, to the list in
     * the manager's o.b field.
     */
    public boolean isDialogFragmentShowing(Activity activity) {
        if (!(activity instanceof CompatActivity)) {
            return false;
        }
        FragmentManager supportFragmentManager = ((CompatActivity) activity).getSupportFragmentManager();
        FragmentCallback fragmentCallback = new FragmentCallback(18, supportFragmentManager, this, false);
        P_2 callbackDispatcher = supportFragmentManager.o;
        ((CopyOnWriteArrayList) callbackDispatcher.b).add(new X_2(fragmentCallback));
        List fragments = supportFragmentManager.c.f();
        int size = fragments.size();
        if (size <= 0) {
            return false;
        }
        // The last fragment in the list is the one tested.
        Fragment fragment = (Fragment) fragments.get(size - 1);
        if (!fragment.isVisible() || !(fragment instanceof DialogFragment)) {
            return false;
        }
        return true;
    }

    /**
     * Stores new insets on the CoordinatorLayout in target and requests a layout, doing nothing
     * when they equal the stored ones. The insets are returned unchanged either way.
     */
    @Override
    public WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
        InsetsImpl impl = insets.impl;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        if (!Objects.equals(coordinatorLayout.a0, insets)) {
            coordinatorLayout.a0 = insets;
            boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
            coordinatorLayout.b0 = hasTopInset;
            // Drawing is skipped only when there is no top inset and no background, so a top inset
            // of 24 keeps drawing on.
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = coordinatorLayout.getChildAt(childIndex);
                    WeakHashMap animatorMap = ViewHelper.animatorMap;
                    // The child loop stops early at a child that fits system windows, has a
                    // behavior and finds the insets consumed; it changes no state.
                    if (child.getFitsSystemWindows() && ((ChildLayoutParams) child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Called as throw sneakyThrow(x), T is inferred as RuntimeException, so callers need no
        // throws clause, and the erased cast lets the original throwable, checked or not,
        // propagate with its own type and stack trace. The method never returns normally.
        throw (T) thrown;
    }
}
