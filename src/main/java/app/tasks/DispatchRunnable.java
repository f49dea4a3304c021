/*
 * Runs one of 29 deferred actions, chosen by an integer kind, and carries the two objects each
 * action needs so the action can be posted to a handler, executor or thread as a plain Runnable.
 * run() switches on kind and casts first and second to the types that branch expects. Most
 * branches are short hand-offs to streams, observers, futures or camera steps. The longer steps
 * are a codec restart, a gated run, RTSP message handling and a recording loop. The recording loop
 * posts a new kind-26 instance to the main looper for each chunk of audio, and that instance
 * delivers the chunk over the method channel. Any throwable, checked or not, leaves run()
 * unwrapped.
 */
package app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.audio.recording.RecorderAction;
import app.channel.CacheStore;
import app.inapp.view.AnimatorCallbackAdapter;
import app.inapp.view.MessageRenderer;
import app.internal.Ranges;
import app.util.Animations;
import app.util.Assertions;
import app.util.Guards;
import app.util.Logger2;
import app.util.Threads;

import auth.UserInfo;

import callback.Completion;

import camera.CameraSession;
import camera.CaptureNode;
import camera.CaptureRequest;
import camera.ImageHandle;
import camera.LooperExecutor;
import camera.ProcessingObserver;
import camera.SafeCloseProxy;

import codec.CodecCallback;

import collect.ArrayFixedList;
import collect.FixedList;
import collect.FixedListBuilder;
import collect.FixedListIterator;
import collect.FixedMap;
import collect.FixedMultimap;

import com.yalantis.ucrop.view.UCropView;

import common.NotificationBuilderCaptures;
import common.Util;

import completer.Completer;

import continuation.CancelHandlerRunner;
import continuation.ContextProvider;
import continuation.Job;
import continuation.Streams;

import coroutine.ListenerJob;

import datatransport.Urgency;

import errors.MessageFormatter;

import failure.CaptureFailure;

import fonts.FontCallback;

import hls.HlsCallbackHost;
import hls.HlsSource;
import hls.HlsTrack;

import holders.MonitorConfig;
import holders.Payload;
import holders.RtspResponseHandler;
import holders.SoundSource;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import lazy.LazyValue;

import lifecycle.StateObserver;

import listenable.FutureSource;

import lists.ListsKt;

import messaging.CounterValue;

import notifications.NotificationClient;

import observe.ObservableState;

import parse.ParseFailure;

import pigeon.InstanceMessage;

import player.Blocker;
import player.ConditionGate;
import player.TrackLoader;

import playlist.CallbackAdapter;
import playlist.PlaylistBundle;

import plugin.Channel;
import plugin.Codec;
import plugin.Messenger;
import plugin.StreamSink;

import processing.CaptureRequestTracker;
import processing.NotificationStep;
import processing.Pipeline;
import processing.PipelineErrorTask;
import processing.PipelineTask;

import producer.Producer;

import publish.PublishStatus;

import queue.PendingQueue;

import range.StepRange;

import recorder.AudioRecorder;
import recorder.OutputFormat;
import recorder.RecordConfig;
import recorder.RecordState;

import replies.Reply;

import resource.Releasable;

import result.ReplyHolder;

import rtsp.HeadersBuilder;
import rtsp.KeepAliveMonitor;
import rtsp.RtpInfoParser;
import rtsp.RtspClient;
import rtsp.RtspHeaders;
import rtsp.RtspMessageUtil;
import rtsp.RtspRequest;
import rtsp.SdpParser;
import rtsp.SessionTiming;
import rtsp.TransportUnsupportedException;

import runtime.ObjectHolder;
import kotlin.jvm.internal.Intrinsics;

import session.SessionHeader;

import settable.SettableResult;

import source.RtspPlaybackException;
import source.SessionInfoListener;

import stats.NotificationStats;

import target.Receiver;

import text.LineJoiner;

import transport.NotificationInteractionReporter;
import transport.TransportContext;
import transport.TransportContextHolder;

import vn.hunghd.flutter.plugins.imagecropper.CmUCropActivity;

import webview.ScriptChannel;
import webview.ScriptChannelApi;

import work.RetryResult;

import workutil.WorkerLogging;

import wrap.Holder;

/**
 * Runs one of several deferred actions; {@link #kind} selects the action and
 * {@link #first} / {@link #second} carry its two captured values.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 each have a case, and any other value falls to
     * the default capture-failure branch.
     */
    public final int kind;
    /**
     * The meaning and type of this and second depend on kind; each branch casts them, so a pair
     * that does not match its kind fails with ClassCastException when run.
     */
    public final Object first;
    public final Object second;

    /**
     * Arguments come in the order first, kind, second, which is not the field order; callers such
     * as readAudioChunks pass (recorder, 26, map).
     */
    public DispatchRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Counts down pending flushes under the codec source's lock and restarts the codec only on the
     * call that brings the count to exactly zero. For example, with pendingFlushCount at 2, the
     * first call leaves 1 and returns, and the second leaves 0, flushes and starts the codec.
     * Failures are stored in internalException instead of being thrown to the caller.
     */
    private final void startCodecWhenReady() {
        final CodecCallback codec_source = (CodecCallback) first;
        MediaCodec codec = (MediaCodec) second;
        // Everything below runs under this lock; the nested synchronized blocks on the same lock
        // just re-enter the monitor the thread already holds.
        synchronized (codec_source.lock) {
            // A shut-down source ignores the request entirely, and the count is not touched.
            if (codec_source.shutDown) {
                return;
            }
            long j = codec_source.pendingFlushCount - 1;
            codec_source.pendingFlushCount = j;
            // Other flushes are still outstanding, so the restart waits for the last one.
            if (j > 0) {
                return;
            }
            // A negative count means more completions than flushes were requested; this is
            // recorded as an IllegalStateException for the source rather than thrown here.
            if (j < 0) {
                IllegalStateException illegalStateException = new IllegalStateException();
                synchronized (codec_source.lock) {
                    codec_source.internalException = illegalStateException;
                }
                return;
            }
            // The internal flush runs before codec.start(), and it runs even when no codec was
            // passed.
            codec_source.flushInternal();
            if (codec != null) {
                // IllegalStateException from start() is stored as is, and any other exception is
                // wrapped in an IllegalStateException, so internalException always holds that
                // type.
                try {
                    codec.start();
                } catch (IllegalStateException startFailure) {
                    synchronized (codec_source.lock) {
                        codec_source.internalException = startFailure;
                    }
                } catch (Exception failure) {
                    IllegalStateException illegalStateException2 = new IllegalStateException(failure);
                    synchronized (codec_source.lock) {
                        codec_source.internalException = illegalStateException2;
                    }
                }
            }
        }
    }

    private final void flushAndRun() {
        final NotificationStats stats = (NotificationStats) first;
        DispatchRunnable runnable = (DispatchRunnable) second;
        ((Blocker) stats.blocker).block();
        // The blocker is waited on first; only after it returns is the gate opened and the nested
        // runnable run.
        final ConditionGate handler = (ConditionGate) stats.gate;
        // Opening the gate and running the nested runnable both happen while holding the gate's
        // lock, so other code synchronized on that lock sees both steps or neither.
        synchronized (handler.lock) {
            handler.open();
            runnable.run();
        }
    }

    /**
     * Handles one RTSP message whose lines arrive as a list: the start line, the header lines, one
     * empty line, then body lines. A status line is treated as a response to a request this client
     * sent and is matched by CSeq. Any other start line is treated as a request from the server
     * and is answered with a 405 reply.
     */
    private final void handleRtspResponse() {
        final RtspResponseHandler rtsp_client_source = (RtspResponseHandler) first;
        final List list = (FixedList) second;
        RtspClient rtsp2 = (RtspClient) rtsp_client_source.client;
        rtsp2.getClass();
        final CounterValue counterValue = rtsp2.messageSender;
        SparseArray sparseArray = rtsp2.pendingRequests;
        final Pattern pattern = RtspMessageUtil.STATUS_LINE_PATTERN;
        // The status-line pattern decides the branch; the matcher is rebuilt and re-checked below
        // to read the status code from group 1.
        if (pattern.matcher((CharSequence) list.get(0)).matches()) {
            Matcher matcher = pattern.matcher((CharSequence) list.get(0));
            Guards.checkArgument(matcher.matches());
            String statusText = matcher.group(1);
            statusText.getClass();
            int status = Integer.parseInt(statusText);
            // The first empty line splits headers from body and must come after the start line.
            // For example, ["RTSP/1.0 200 OK", "CSeq: 3", "", "v=0"] gives index 2, header lines
            // ["CSeq: 3"] and body "v=0".
            int size = list.indexOf("");
            Guards.checkArgument(size > 0);
            List headerLines = list.subList(1, size);
            HeadersBuilder builder = new HeadersBuilder(0);
            builder.addAll(headerLines);
            final RtspHeaders headers = new RtspHeaders(builder);
            final String str = RtspMessageUtil.CRLF;
            // Body lines are rejoined with CRLF, so a multi-line SDP body keeps its line
            // structure.
            final String body = new LineJoiner(str, 1).join((List) list.subList(size + 1, list.size()));
            // A missing CSeq header fails at getClass() with NullPointerException, and a
            // non-numeric value fails in parseInt; both happen before the try below.
            String cSeqText = headers.value("CSeq");
            cSeqText.getClass();
            int cSeq = Integer.parseInt(cSeqText);
            SessionInfoListener listener = rtsp2.sessionInfoListener;
            // A response whose CSeq has no pending request is ignored. Removing the entry means a
            // second response with the same CSeq is also ignored.
            RtspRequest request = (RtspRequest) sparseArray.get(cSeq);
            if (request != null) {
                sparseArray.remove(cSeq);
                final int method = request.method;
                Exception failure;
                try {
                    // 200 goes to the per-method switch; 401, 461, 301 and 302 get special
                    // handling; every other status becomes a playback error named by method and
                    // status, such as "PLAY 404".
                    if (status != 200) {
                        if (status != 401) {
                            if (status != 461) {
                                if (!((status == 301) || (status == 302))) {
                                    RtspClient.dispatchRtspError(rtsp2, new RtspPlaybackException(RtspMessageUtil.toMethodString(method) + " " + status));
                                    return;
                                }
                                // A redirect resets the state to 0 unless it is -1, which is left
                                // unchanged.
                                if (rtsp2.rtspState != -1) {
                                    rtsp2.rtspState = 0;
                                }
                                String location = headers.value("Location");
                                // A redirect with no Location header fails the session through the
                                // listener instead of through dispatchRtspError.
                                if (location == null) {
                                    listener.onSessionFailed("Redirection without new location.", null);
                                    return;
                                }
                                // The redirect target replaces the session URI. User info parsed
                                // from it replaces the stored credentials only when present, so
                                // credentials carry over to a target URI that has none.
                                rtsp2.uri = Uri.parse(location);
                                UserInfo userInfo = RtspMessageUtil.parseUserInfo(rtsp2.uri);
                                if (userInfo != null) {
                                    rtsp2.userInfo = userInfo;
                                }
                                Uri uri = rtsp2.uri;
                                String sessionId = rtsp2.sessionId;
                                counterValue.getClass();
                                // Re-sends request method 2 with Accept: application/sdp to the
                                // new URI; its 200 response is parsed as SDP in case 2 below.
                                counterValue.send(counterValue.buildRequest(2, sessionId, FixedMap.of("Accept", "application/sdp"), uri));
                                return;
                            }
                            // For 461, a failed method-10 request whose Transport header does not
                            // mention TCP raises a distinct TransportUnsupportedException, which
                            // lets the client tell it apart from other failures; all other 461
                            // cases raise a plain playback error.
                            String str1 = RtspMessageUtil.toMethodString(method) + " " + status;
                            String transport = request.headers.value("Transport");
                            transport.getClass();
                            if (method == 10 && !transport.contains("TCP")) {
                                RtspClient.dispatchRtspError(rtsp2, new TransportUnsupportedException(str1));
                            } else {
                                RtspClient.dispatchRtspError(rtsp2, new RtspPlaybackException(str1));
                            }
                            return;
                        }
                        // A 401 is retried only once and only when credentials exist; the flag set
                        // below makes a second 401 fall through to a playback error.
                        if (rtsp2.userInfo != null && !rtsp2.receivedAuthorizationRequest) {
                            FixedList challenges = headers.namesAndValues.valuesOf(RtspHeaders.canonicalName("WWW-Authenticate"));
                            // A 401 without any challenge raises ParseFailure, which the catch
                            // below turns into a playback error.
                            if (challenges.isEmpty()) {
                                throw ParseFailure.of("Missing WWW-Authenticate header in a 401 response.", null);
                            }
                            // Each challenge is parsed in turn, and the loop stops at the first
                            // one with scheme 2. For example, challenges with schemes 1 and 2 stop
                            // at the second; if none has scheme 2, the last parsed challenge stays
                            // in authInfo.
                            for (int index = 0; index < challenges.size(); index++) {
                                rtsp2.authInfo = RtspMessageUtil.parseWwwAuthenticate((String) challenges.get(index));
                                if (rtsp2.authInfo.scheme == 2) {
                                    break;
                                }
                            }
                            counterValue.resendWithAuthorization();
                            rtsp2.receivedAuthorizationRequest = true;
                            return;
                        }
                        RtspClient.dispatchRtspError(rtsp2, new RtspPlaybackException(RtspMessageUtil.toMethodString(method) + " " + status));
                        return;
                    }
                    // These method codes need no follow-up on 200. Codes outside the listed cases
                    // throw IllegalStateException, which the catches below do not handle, so it
                    // leaves run() unchanged.
                    switch (method) {
                        case 1:
                        case 3:
                        case 7:
                        case 8:
                        case 9:
                        case 11:
                        case 12:
                            return;
                        case 2:
                            rtsp_client_source.onDescribeResponse(new Payload(19, headers, SdpParser.parse(body), false));
                            return;
                        case 4:
                            {
                                // A Public header is only acted on before a keep-alive monitor
                                // exists. After that, this response needs nothing more. Before
                                // that, an empty method list or one containing 2 leads to sending
                                // request 2; otherwise the session fails.
                                List publicMethods = FixedList.copyOf(RtspMessageUtil.parsePublicHeader(headers.value("Public")));
                                if (rtsp2.keepAliveMonitor != null) {
                                    return;
                                } else if (publicMethods.isEmpty() || publicMethods.contains(2)) {
                                    Uri uri = rtsp2.uri;
                                    String sessionId = rtsp2.sessionId;
                                    counterValue.getClass();
                                    counterValue.send(counterValue.buildRequest(2, sessionId, FixedMap.of("Accept", "application/sdp"), uri));
                                } else {
                                    listener.onSessionFailed("DESCRIBE not supported.", null);
                                    return;
                                }
                                return;
                            }
                        case 5:
                            rtsp_client_source.onPauseResponse();
                            return;
                        case 6:
                            {
                                // Without a Range header the default timing is used. A missing or
                                // unparsable RTP-Info header yields an empty track-timing list
                                // rather than an error.
                                String range = headers.value("Range");
                                SessionTiming timing = range == null ? SessionTiming.DEFAULT : SessionTiming.parse(range);
                                ArrayFixedList trackTimings;
                                try {
                                    String rtpInfo = headers.value("RTP-Info");
                                    if (rtpInfo == null) {
                                        FixedListIterator emptyIterator = FixedList.EMPTY_ITERATOR;
                                        trackTimings = ArrayFixedList.EMPTY;
                                    } else {
                                        trackTimings = RtpInfoParser.parseTrackTiming(rtsp2.uri, rtpInfo);
                                    }
                                } catch (ParseFailure unused) {
                                    FixedListIterator emptyIterator = FixedList.EMPTY_ITERATOR;
                                    trackTimings = ArrayFixedList.EMPTY;
                                }
                                FixedList timings = FixedList.copyOf(trackTimings);
                                int state = rtsp2.rtspState;
                                // This response is only valid in state 1 or 2, and it moves the
                                // client to state 2.
                                Guards.checkState(state == 1 || state == 2);
                                rtsp2.rtspState = 2;
                                // The keep-alive monitor is created only once per client and fires
                                // at half the session timeout; a 60000 ms timeout gives a 30000 ms
                                // delay. The started flag keeps it from being posted twice.
                                if (rtsp2.keepAliveMonitor == null) {
                                    long delay = rtsp2.sessionTimeoutMs / 2L;
                                    KeepAliveMonitor timer = new KeepAliveMonitor(rtsp2, delay);
                                    rtsp2.keepAliveMonitor = timer;
                                    if (!timer.started) {
                                        timer.started = true;
                                        timer.handler.postDelayed(timer, delay);
                                    }
                                }
                                // The pending seek position is reset before listeners are told
                                // that playback started.
                                rtsp2.pendingSeekPositionUs = -9223372036854775807L;
                                // The start time is converted from microseconds to milliseconds,
                                // and the listener gets a copy of the track timings.
                                rtsp2.playbackListener.onPlaybackStarted(Util.usToMs(timing.startTimeUs), timings);
                                return;
                            }
                        case 10:
                            {
                                // Both Session and Transport headers are required; if either is
                                // missing, the raised ParseFailure becomes a playback error
                                // through the catch below.
                                String session = headers.value("Session");
                                String transport = headers.value("Transport");
                                if (session == null || transport == null) {
                                    throw ParseFailure.of("Missing mandatory session or transport header", null);
                                }
                                // The session id and timeout come from the Session header, then
                                // setup continues. The timeout stored here is what case 6 halves
                                // for the keep-alive delay.
                                SessionHeader sessionHeader = RtspMessageUtil.parseSessionHeader(session);
                                Guards.checkState(rtsp2.rtspState != -1);
                                rtsp2.rtspState = 1;
                                rtsp2.sessionId = (String) sessionHeader.id;
                                rtsp2.sessionTimeoutMs = sessionHeader.timeoutMs;
                                rtsp2.continueSetup();
                                return;
                            }
                        default:
                            throw new IllegalStateException();
                    }
                } catch (ParseFailure parseFailure) {
                    failure = parseFailure;
                } catch (IllegalArgumentException illegalArgument) {
                    failure = illegalArgument;
                }
                RtspClient.dispatchRtspError(rtsp2, new RtspPlaybackException(failure));
            }
        } else {
            // Server-originated request: the request line must match, and its method and URI are
            // parsed only to validate them. The results and the joined body are not kept.
            Matcher matcher2 = RtspMessageUtil.REQUEST_LINE_PATTERN.matcher((CharSequence) list.get(0));
            Guards.checkArgument(matcher2.matches());
            String str3 = matcher2.group(1);
            str3.getClass();
            RtspMessageUtil.parseMethodString(str3);
            String str2 = matcher2.group(2);
            str2.getClass();
            Uri.parse(str2);
            int headerEnd = list.indexOf("");
            Guards.checkArgument(headerEnd > 0);
            List headerLines2 = list.subList(1, headerEnd);
            HeadersBuilder builder2 = new HeadersBuilder(0);
            builder2.addAll(headerLines2);
            final RtspHeaders headers2 = new RtspHeaders(builder2);
            final String str5 = RtspMessageUtil.CRLF;
            new LineJoiner(str5, 1).join((List) list.subList(headerEnd + 1, list.size()));
            String cSeqText2 = headers2.value("CSeq");
            cSeqText2.getClass();
            int cSeq2 = Integer.parseInt(cSeqText2);
            // The reply carries this client's user agent and session id and echoes the request's
            // CSeq; its status is fixed at 405 with an empty body.
            RtspClient rtsp = (RtspClient) counterValue.owner;
            HeadersBuilder responseBuilder = new HeadersBuilder(rtsp.userAgent, rtsp.sessionId, cSeq2, 0);
            // Incoming requests are always answered with 405 Method Not Allowed
            CounterValue response = new CounterValue("", 405, 10, new RtspHeaders(responseBuilder));
            RtspHeaders responseHeaders = (RtspHeaders) response.headers;
            int responseStatus = response.value;
            // A reply must carry a CSeq header before it is serialised.
            Guards.checkArgument(responseHeaders.value("CSeq") != null);
            FixedListBuilder lines = new FixedListBuilder(4);
            String reason;
            // Maps the status code to its reason phrase, and any unlisted code throws
            // IllegalArgumentException; with the fixed 405 status this yields "Method Not
            // Allowed".
            if (responseStatus != 200) {
                if (responseStatus != 461) {
                    if (responseStatus != 500) {
                        if (responseStatus != 505) {
                            if (responseStatus != 301) {
                                if (responseStatus != 302) {
                                    if (responseStatus != 400) {
                                        if (responseStatus != 401) {
                                            if (responseStatus != 404) {
                                                if (responseStatus != 405) {
                                                    switch (responseStatus) {
                                                        case 454:
                                                            reason = "Session Not Found";
                                                            break;
                                                        case 455:
                                                            reason = "Method Not Valid In This State";
                                                            break;
                                                        case 456:
                                                            reason = "Header Field Not Valid";
                                                            break;
                                                        case 457:
                                                            reason = "Invalid Range";
                                                            break;
                                                        default:
                                                            throw new IllegalArgumentException();
                                                    }
                                                } else {
                                                    reason = "Method Not Allowed";
                                                }
                                            } else {
                                                reason = "Not Found";
                                            }
                                        } else {
                                            reason = "Unauthorized";
                                        }
                                    } else {
                                        reason = "Bad Request";
                                    }
                                } else {
                                    reason = "Move Temporarily";
                                }
                            } else {
                                reason = "Move Permanently";
                            }
                        } else {
                            reason = "RTSP Version Not Supported";
                        }
                    } else {
                        reason = "Internal Server Error";
                    }
                } else {
                    reason = "Unsupported Transport";
                }
            } else {
                reason = "OK";
            }
            String buildInfo = Util.BUILD_INFO;
            Locale locale = Locale.US;
            // The wire form is the status line, one "name: value" line per header value (a
            // repeated header gives several lines), an empty line, then the body.
            lines.add("RTSP/1.0 " + responseStatus + " " + reason);
            FixedMultimap values = responseHeaders.namesAndValues;
            Iterator iterator = values.map.keySet().unmodifiableIterator();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                FixedList nameValues = values.valuesOf(name);
                for (int i = 0; i < nameValues.size(); i++) {
                    Object[] formatArgs = {name, nameValues.get(i)};
                    lines.add(String.format(Locale.US, "%s: %s", formatArgs));
                }
            }
            lines.add("");
            lines.add((String) response.owner);
            ArrayFixedList messageLines = lines.build();
            rtsp.messageChannel.send(messageLines);
            // Raises the counter to at least the server's CSeq plus one and never lowers it. For
            // example, a counter of 4 and an incoming CSeq of 7 leave 8, while a counter of 10
            // stays 10.
            int lastValue = counterValue.value;
            cSeq2++;
            counterValue.value = Math.max(lastValue, cSeq2);
        }
    }

    /**
     * Loops on the calling thread while the recorder is Recording or Paused, and returns once it
     * is in any other state. While Paused it keeps looping without reading. Each successful read
     * is copied, either written to the WAV file or queued to the encoder, measured for level and
     * duration, and posted to the main looper as a kind-26 runnable.
     */
    private final void readAudioChunks() {
        try {
            final AudioRecorder recorder = (AudioRecorder) first;
            final byte[] data = (byte[]) second;
            while (true) {
                RecordState state = recorder.state;
                RecordState recording = RecordState.Recording;
                if (state != recording && state != RecordState.Paused) {
                    return;
                }
                // The state is read again on every pass, so a change made on another thread ends
                // the loop at its next check.
                if (state == recording) {
                    AudioRecord audioRecord = recorder.record;
                    int count = 0;
                    int read;
                    // Without an AudioRecord the read counts as 0 bytes, and nothing is written or
                    // posted for that pass.
                    if (audioRecord != null) {
                        read = audioRecord.read(data, 0, data.length);
                    } else {
                        read = 0;
                    }
                    if (read > 0) {
                        // The shared read buffer is reused on the next pass, so each chunk that is
                        // kept or posted must be a copy trimmed to the bytes actually read.
                        final byte[] chunk = Arrays.copyOf(data, read);
                        Intrinsics.checkNotNullExpressionValue(chunk, "copyOf(...)");
                        OutputFormat fileType = recorder.format;
                        // WAV output writes raw bytes straight to the file and counts them in
                        // bytesWritten; the write is skipped when the writer is missing or not
                        // open.
                        if (fileType != null && fileType == OutputFormat.WAV) {
                            WavWriterRef:
                            {
                            }
                            writer.WavWriter wavCaptureSession = recorder.wavWriter;
                            if (wavCaptureSession != null && wavCaptureSession.open) {
                                FileOutputStream fileOutputStream = (FileOutputStream) wavCaptureSession.outputStream;
                                if (fileOutputStream == null) {
                                    // An open writer without an output stream throws an
                                    // uninitialized-property exception, which leaves this method
                                    // through the outer catch.
                                    Intrinsics.throwUninitializedPropertyAccessException("outputStream");
                                    throw null;
                                }
                                fileOutputStream.write(chunk);
                                wavCaptureSession.bytesWritten += (long) chunk.length;
                            }
                        } else {
                            writer.ChunkEncoder audioStream = recorder.encoder;
                            audioStream.getClass();
                            // The chunk is queued under the queue's own lock, so it is ordered
                            // against any other code that locks the same list.
                            synchronized (audioStream.pendingChunks) {
                                audioStream.pendingChunks.add(chunk);
                            }
                            // Draining waits until the encoder has a track index of zero or more;
                            // until then, chunks only accumulate in the queue.
                            if (audioStream.trackIndex >= 0) {
                                audioStream.drain();
                            }
                        }
                        // Root mean square of the 16-bit little-endian samples, scaled to 0..1
                        StepRange range = Ranges.stepBy(Ranges.until(0, read % 2 == 0 ? read : read - 1), 2);
                        int index = range.first;
                        int last = range.last;
                        int step = range.step;
                        double sum = 0.0;
                        // Sample offsets step by two over an even byte count, so a trailing odd
                        // byte is ignored. For example, a read of 5 bytes covers offsets 0 and 2,
                        // which makes two samples.
                        if (step > 0 && index <= last || step < 0 && last <= index) {
                            while (true) {
                                // The low byte is masked to unsigned, while the high byte is a
                                // signed Java byte, so shifting it sign-extends. Bytes 0x00, 0x80
                                // give -32768, and 0xFF, 0x7F give 32767.
                                double sample = chunk[index] & 0xff | chunk[index + 1] << 8;
                                sum += sample * sample;
                                count++;
                                if (index == last) {
                                    break;
                                }
                                index += step;
                            }
                        }
                        // Dividing by 32767 maps a full-scale sample to about 1.0; a run of -32768
                        // samples gives slightly more than 1.
                        double rms = Math.sqrt(sum / count) / 32767.0;
                        // recordedBytes keeps a running total across all chunks, so the duration
                        // below grows with the whole recording, not with this chunk.
                        double totalBytes = recorder.recordedBytes += (long) read;
                        RecordConfig config = recorder.config;
                        // Duration is total bytes read divided by two bytes per sample, the channel
                        // count and the sample rate, or 44100 when no config is set. For example,
                        // 88200 mono bytes at 44100 gives 1000 ms.
                        long durationMs = (long) (totalBytes / (2 * audioRecord.getChannelCount() * (config != null ? config.sampleRate : 44100)) * 1000);
                        HashMap map = new HashMap<>();
                        map.put("normalisedRms", rms);
                        map.put("bytes", chunk);
                        map.put("recordedDuration", durationMs);
                        // The map is delivered on the main looper by case 26, which sends it to
                        // the method channel.
                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(recorder, 26, map));
                    }
                }
            }
        } catch (Throwable thrown) {
            // Failures such as an IOException from the file write leave the loop and are rethrown
            // unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The catch at the end rethrows anything unwrapped, so checked exceptions raised in a
        // branch reach the thread running this action unchanged.
        try {
            switch (kind) {
                case 0:
                    FlutterFirebaseMessagingBackgroundService.S.u((Intent) first, (CountDownLatch) second);
                    return;
                case 1:
                    {
                        ObjectHolder firstRef = (ObjectHolder) first;
                        ObjectHolder secondRef = (ObjectHolder) second;
                        // Both held values are closed in order, first then second.
                        Streams.close((ContextProvider) firstRef.value);
                        Streams.close((ContextProvider) secondRef.value);
                        return;
                    }
                case 2:
                    {
                        SoundSource sound_source = (SoundSource) first;
                        byte[] bytes = (byte[]) second;
                        StreamSink sink = (StreamSink) sound_source.sink;
                        // Without a subscribed sink, the bytes are dropped.
                        if (sink != null) {
                            sink.success(bytes);
                        }
                        return;
                    }
                case 3:
                    {
                        MonitorConfig monitor_config = (MonitorConfig) first;
                        RecorderAction action = (RecorderAction) second;
                        StreamSink sink = (StreamSink) monitor_config.sink;
                        if (sink != null) {
                            // Only the action's id is sent to the stream.
                            sink.success(action.getId());
                        }
                        return;
                    }
                case 4:
                    {
                        MonitorConfig monitor_config2 = (MonitorConfig) first;
                        Throwable throwable = (Exception) second;
                        StreamSink sink = (StreamSink) monitor_config2.sink;
                        if (sink != null) {
                            // Errors are sent with the code "-1", the throwable's message as text
                            // and the throwable itself as details.
                            sink.error("-1", throwable.getMessage(), throwable);
                        }
                        return;
                    }
                case 5:
                    {
                        ConstraintTrackingWorker constraint_tracking_worker = (ConstraintTrackingWorker) first;
                        FutureSource futureSource = (FutureSource) second;
                        // Under the worker's P lock: when Q is set, R is completed with a
                        // RetryResult; otherwise R is set to follow futureSource.
                        synchronized (constraint_tracking_worker.P) {
                            if (constraint_tracking_worker.Q) {
                                SettableResult future = constraint_tracking_worker.R;
                                Intrinsics.checkNotNullExpressionValue(future, "future");
                                int level = WorkerLogging.LEVEL;
                                future.set(new RetryResult());
                            } else {
                                constraint_tracking_worker.R.setFuture(futureSource);
                            }
                            Unit unit = Unit.INSTANCE;
                        }
                        return;
                    }
                case 6:
                    {
                        CmUCropActivity cm_u_crop_activity = (CmUCropActivity) first;
                        UCropView cropView = (UCropView) second;
                        cm_u_crop_activity.o(cm_u_crop_activity.T, cropView);
                        return;
                    }
                case 7:
                    {
                        NotificationClient client = (NotificationClient) first;
                        CountDownLatch the_countdown = (CountDownLatch) second;
                        // Any failure while scheduling the upload is swallowed, so the latch below
                        // is always counted down and a thread waiting on it is released either
                        // way.
                        try {
                            TransportContextHolder holder = client.transportHolder;
                            Urgency urgency = Urgency.HIGHEST;
                            TransportContext context = holder.factory.withPriority(urgency);
                            NotificationInteractionReporter analytics_reporter = NotificationInteractionReporter.getInstance();
                            analytics_reporter.uploader.schedule(context, 1);
                        } catch (Exception unused) {
                        }
                        the_countdown.countDown();
                        return;
                    }
                // Hands the producer's output field to the receiver.
                case 8:
                    ((Receiver) first).accept(((Producer) second).output);
                    return;
                case 9:
                    ((FontCallback) first).deliver((Typeface) second);
                    return;
                case 10:
                    {
                        HlsCallbackHost host = (HlsCallbackHost) first;
                        HlsTrack track = (HlsTrack) second;
                        // Finds the playlist bundle kept for this track's URL and starts a load
                        // with true.
                        Holder holder = host.callback;
                        Uri uri = track.playlistUrl;
                        ((PlaylistBundle) ((HlsSource) holder.target).tracker.playlistBundles.get(uri)).load(true);
                        return;
                    }
                case 11:
                    {
                        PlaylistBundle bundle = (PlaylistBundle) first;
                        Uri uri = (Uri) second;
                        // The pending flag is cleared before loading the given URI.
                        bundle.loadPending = false;
                        bundle.loadNow(uri);
                        return;
                    }
                case 12:
                    {
                        StateObserver observer = (StateObserver) first;
                        ObservableState observable = (ObservableState) second;
                        observer.getClass();
                        // getClass() throws NullPointerException for a null observer before
                        // removal is attempted.
                        observable.removeObserver(observer);
                        return;
                    }
                case 13:
                    {
                        CameraSession session = (CameraSession) first;
                        Completer completer = (Completer) second;
                        NotificationBuilderCaptures captures = session.captures;
                        // getAndSet makes the release block run at most once, even if this action
                        // runs more than once. It clears the queue, stops the collector and
                        // releases the publish status.
                        if (!((AtomicBoolean) captures.released).getAndSet(true)) {
                            PendingQueue queue = (PendingQueue) captures.queue;
                            queue.getClass();
                            queue.active = false;
                            synchronized (queue.lock) {
                                queue.current = null;
                                queue.count = 0;
                                queue.items.clear();
                                Unit unit = Unit.INSTANCE;
                            }
                            ListenerJob collector = (ListenerJob) captures.collector;
                            // compareAndSet cancels the collector's job only on the transition
                            // from running to stopped, and then drops the job reference.
                            if (((AtomicBoolean) collector.running).compareAndSet(true, false)) {
                                Job cancelHandlerRunner = (CancelHandlerRunner) collector.job;
                                if (cancelHandlerRunner != null) {
                                    cancelHandlerRunner.cancel(null);
                                }
                                collector.job = null;
                            }
                            // The publish status is released only if it was already created, so
                            // stopping never creates it just to close it.
                            if (((LazyValue) captures.lazyStatus).isInitialized()) {
                                PublishStatus publish_status = (PublishStatus) ((LazyValue) captures.lazyStatus).getValue();
                                synchronized (publish_status.lock) {
                                    // Releasing an already closed status throws
                                    // IllegalStateException, which leaves run() unwrapped.
                                    if (publish_status.closed) {
                                        throw new IllegalStateException("Check failed.");
                                    }
                                    ((Releasable) publish_status.source.handle.get()).release();
                                    publish_status.closed = true;
                                }
                            }
                        }
                        // The executor is shut down, if it is not already, and the handler thread
                        // is quit only when the session owns a handler thread.
                        if (session.handlerThread != null) {
                            Executor executor = session.executor;
                            if (executor instanceof LooperExecutor) {
                                LooperExecutor looperExecutor = (LooperExecutor) executor;
                                Object executorLock;
                                executorLock = looperExecutor.lock;
                                synchronized (executorLock) {
                                    if (!looperExecutor.delegate.isShutdown()) {
                                        looperExecutor.delegate.shutdown();
                                    }
                                }
                            }
                            session.handlerThread.quit();
                        }
                        // Completing with null signals that all teardown above has finished.
                        completer.set(null);
                        return;
                    }
                case 14:
                    {
                        SafeCloseProxy firstProxy = (SafeCloseProxy) first;
                        SafeCloseProxy secondProxy = (SafeCloseProxy) second;
                        firstProxy.safeClose();
                        // The second proxy is optional, and only the first is required.
                        if (secondProxy != null) {
                            secondProxy.safeClose();
                        }
                        return;
                    }
                case 15:
                    {
                        ProcessingObserver processingObserver = (ProcessingObserver) first;
                        ObservableState observable = (ObservableState) second;
                        processingObserver.getClass();
                        observable.removeObserver(processingObserver);
                        return;
                    }
                case 16:
                    ((CaptureNode) first).onRequestComplete((CaptureRequest) second);
                    return;
                case 17:
                    startCodecWhenReady();
                    return;
                case 18:
                    {
                        MessageRenderer message_renderer = (MessageRenderer) first;
                        Completion completion = (Completion) second;
                        // An animated exit needs both the flag and a container; completion is
                        // handed to the animator adapter. Otherwise the renderer dismisses at once
                        // and calls completion directly, if one is given.
                        if (message_renderer.animateExit) {
                            RelativeLayout container = message_renderer.container;
                            if (container != null) {
                                AnimatorCallbackAdapter adapter = new AnimatorCallbackAdapter(message_renderer, 0, completion);
                                Animations.slideOut(container, MessageRenderer.EXIT_FROM, MessageRenderer.EXIT_TO, adapter).start();
                                return;
                            }
                        }
                        message_renderer.dismiss();
                        if (completion != null) {
                            completion.onComplete();
                        }
                        return;
                    }
                case 19:
                    {
                        MessageRenderer message_renderer = (MessageRenderer) first;
                        Activity current_activity_instance = (Activity) second;
                        // Null arguments throw here, before show() runs.
                        Intrinsics.checkNotNullParameter(message_renderer, "this$0");
                        Intrinsics.checkNotNullParameter(current_activity_instance, "$currentActivity");
                        message_renderer.show(current_activity_instance);
                        return;
                    }
                case 20:
                    flushAndRun();
                    return;
                case 21:
                    {
                        TrackLoader loader = (TrackLoader) first;
                        Payload payload = (Payload) second;
                        // The loaded result, with 0 as the last argument, is stored in the
                        // loader's pending result.
                        loader.pendingResult.set(loader.load(payload, loader.period, 0));
                        return;
                    }
                case 22:
                    {
                        ReplyHolder replyHolder = (ReplyHolder) first;
                        Object reply = second;
                        // Completes the held result with the reply object as is.
                        replyHolder.result.success(reply);
                        return;
                    }
                case 23:
                    {
                        ScriptChannel channel = (ScriptChannel) first;
                        String str = (String) second;
                        ScriptChannelApi jsChannelProxy = channel.api;
                        Reply reply = new Reply(14);
                        Intrinsics.checkNotNullParameter(str, "messageArg");
                        InstanceMessage instanceMessage = jsChannelProxy.registrar;
                        instanceMessage.getClass();
                        // A channel missing from the instance manager is not forwarded. An error
                        // value is built and the message is not sent; otherwise the channel and
                        // message go out as a two-element list, with the reply attached through
                        // the callback adapter.
                        if (!((CacheStore) instanceMessage.instanceManager).containsInstance(channel)) {
                            MessageFormatter.createError("missing-instance-error",
                                    "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                                    "");
                        } else {
                            Messenger messenger = (Messenger) instanceMessage.messenger;
                            Codec codec = instanceMessage.codec();
                            new com.google.firebase.messaging.A_2(messenger,
                                    "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec,
                                    null).P(ListsKt.listOf(channel, str), new CallbackAdapter(reply, 11));
                        }
                        return;
                    }
                case 24:
                    handleRtspResponse();
                    return;
                case 25:
                    readAudioChunks();
                    return;
                case 26:
                    {
                        AudioRecorder recorder = (AudioRecorder) first;
                        HashMap map2 = (HashMap) second;
                        Channel methodChannel = recorder.channel;
                        // Runs on the main looper after readAudioChunks posts it; an unset channel
                        // throws an uninitialized-property exception instead of dropping the
                        // chunk.
                        if (methodChannel != null) {
                            methodChannel.invokeMethod("onAudioChunk", map2, null);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("channel");
                            throw null;
                        }
                    }
                case 27:
                    {
                        CaptureRequestTracker tracker = (CaptureRequestTracker) first;
                        Bitmap bitmap2 = (Bitmap) second;
                        tracker.getClass();
                        Logger2.isEnabled(4, "ProcessingRequest");
                        NotificationStep step2 = tracker.step;
                        // Must run on the main thread. The bitmap goes to the pipeline's executor
                        // as task variant 0 unless the step was aborted, in which case it is
                        // dropped.
                        Threads.checkMainThread();
                        boolean z2 = step2.aborted;
                        if (!z2) {
                            Pipeline pipeline = step2.pipeline;
                            pipeline.executor.execute(new PipelineTask(pipeline, bitmap2, 0));
                        }
                        return;
                    }
                case 28:
                    {
                        CaptureRequestTracker tracker = (CaptureRequestTracker) first;
                        AutoCloseable closeable = (ImageHandle) second;
                        tracker.getClass();
                        Logger2.isEnabled(4, "ProcessingRequest");
                        NotificationStep notification_step = tracker.step;
                        Threads.checkMainThread();
                        // An aborted step closes the image so it is not held. Otherwise the
                        // capture future must already be done; the step is marked complete and the
                        // image goes to the pipeline as task variant 2.
                        if (notification_step.aborted) {
                            closeable.close();
                        } else {
                            Assertions.check("onImageCaptured() must be called before onFinalResult()", notification_step.captureFuture.isDone());
                            notification_step.markComplete();
                            Pipeline pipeline = notification_step.pipeline;
                            pipeline.executor.execute(new PipelineTask(pipeline, closeable, 2));
                        }
                        return;
                    }
                // Any kind not listed above is handled as a capture failure. Unless the step was
                // aborted, it checks that the capture future is done, marks the step complete and
                // queues an error task with code 3.
                default:
                    {
                        CaptureRequestTracker tracker = (CaptureRequestTracker) first;
                        CaptureFailure captureFailure = (CaptureFailure) second;
                        tracker.getClass();
                        Logger2.isEnabled(4, "ProcessingRequest");
                        NotificationStep step = tracker.step;
                        Threads.checkMainThread();
                        boolean aborted = step.aborted;
                        if (!aborted) {
                            Assertions.check("onImageCaptured() must be called before onFinalResult()", step.captureFuture.isDone());
                            step.markComplete();
                            Pipeline pipeline = step.pipeline;
                            pipeline.executor.execute(new PipelineErrorTask(pipeline, 3, captureFailure));
                        }
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows the action's throwable unchanged, whether it is checked or unchecked.
            throw rethrowUnchecked(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the unchecked type parameter lets a checked throwable be thrown without a
        // throws clause. Its declared return type lets callers write "throw rethrowUnchecked(...)"
        // so the compiler treats the branch as ended.
        throw (T) thrown;
    }
}
