/*
 * Bundles a target object, an integer opcode and a payload into one Runnable, so that many
 * unrelated small tasks can be posted to executors or handlers through a single class. run
 * switches on the opcode, casts target and payload to the types that case expects, and does that
 * task: completing futures and method-call results, wiring camera surfaces into a GL renderer,
 * handling RTSP responses and requests, updating recorder and audio-source state, and similar
 * work. No state is shared between cases beyond the three final fields, and each case touches only
 * the objects it was handed. The caller must pair each opcode with objects of the matching types,
 * or run fails with a ClassCastException; any opcode without its own case is treated as removing
 * an encoded buffer from an encoder.
 */
package app.dispatch2;

import app.channel.SurfaceReleaseCallback;

import media.SoundSource;

import jobs.NotificationErrorHandler;

import camera.CameraConfig;
import camera.SurfaceRequest;
import camera.UseCaseInfo;

import headers.NotificationRecord;

import session.ListenerRegistry;
import session.ListenerRegistryImpl;
import session.SessionHandle;

import collections.Maps;

import collect.ArrayFixedList;
import collect.FixedList;
import collect.FixedListBuilder;
import collect.FixedMap;
import collect.MultiValueMap;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;

import androidx.fragment.app.O_2;

import output.OutputSurface;

import com.google.firebase.messaging.s_2;

import processing.GlRenderer;
import processing.SurfaceProcessor;

import activity.ActivityCallback;

import gl.GlUtil;

import rtsp.KeepAliveMonitor;
import rtsp.RtspUtil;
import rtsp.PendingRequest;
import rtsp.SessionTiming;
import rtsp.PublishStatus;
import rtsp.NotificationPublisher;
import rtsp.SdpParser;
import rtsp.RtspClient;
import rtsp.RtspHeaders;

import scanner.AlreadyStartedException;
import scanner.CameraOpenException;
import scanner.NoCameraException;
import scanner.ScannerHandler;

import app.util.Logger2;

import ir.dorravo.MetrixUnhandledException;
import ir.dorravo.internal.p_2;
import ir.dorravo.internal.q_2;

import recording.ActiveRecording;
import recording.CaptureSession;
import recording.RecordEvent;
import recording.Recorder;
import recording.RetryTask;
import recording.SourceState;
import recording.StateObserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import audio.AudioSource;
import audio.AudioSourceException;
import audio.MessageControllerHolder;
import audio.StreamTask;
import audio.StreamWrapper;

import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

import tasks.LifecycleTracker;

import parsing.ParseFailure;

import events.EventEmitter;

import completion.Completer;

import callbacks.ConsumerDispatcher;

import lifecycle.CallbackObserver;

import loading.UriLoader;

import exchange.RtspExchange;

import listeners.SessionListener;

import errors.PlaybackError;

import text.TextJoiner;

import common.Checks;
import common.TimeUtil;

import stream.EventStreamHolder;

import info.StartResult;

import plugin.MethodResult;

import attributes.LogAttribute;

import futures.SettableTask;

import functions.Action;

import tags.TagSet;

import reporting.AnalyticsLogger;

import analytics.AnalyticsHolder;

import coroutines.TaskDispatcher;

import encoder.BufferProvider;
import encoder.EncodedBuffer;
import encoder.Encoder;

/**
 * Holds no state beyond the three values fixed at construction, so running the same instance again
 * repeats the same case with the same objects.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Object the task acts on; its required type depends on opcode, for example a SurfaceProcessor
     * for opcodes 2 and 3 or a SoundSource whose client is an RtspClient for opcode 6.
     */
    public final Object target;
    /**
     * Second operand of the task; usually the data handed to the target, but for opcode 13 it is
     * the MethodResult being answered while the target is the Exception, and for opcode 18 it is
     * the Runnable given to the target executor.
     */
    public final Object payload;
    /**
     * Selects the case in run; values 0 through 28 have their own case and every other value,
     * negative ones included, falls to the default branch.
     */
    public final int opcode;

    /**
     * Takes target, opcode, payload in that order and checks nothing, so a wrong type for the
     * opcode surfaces only as a ClassCastException when run executes.
     */
    public DispatchRunnable(Object target, int opcode, Object payload) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Performs exactly one task per call, chosen by opcode; exceptions not caught inside a case
     * propagate to whoever runs this Runnable.
     */
    @Override
    public final void run() {
        switch(this.opcode) {
            case 0: {
                Key key = (Key)this.target;

                Object mPayload = this.payload;
                // The payload must be an ArrayList; it is passed whole to the key's listeners.
                key.listeners.deliver((ArrayList)mPayload);

                break;
            }
            case 1: {
                s_2 st = (s_2)this.target;

                Object mPayload1 = this.payload;
                LifecycleTracker target1 = (LifecycleTracker)mPayload1;

                try {
                    // Any Exception from st.a() completes the tracker exceptionally instead of
                    // escaping run, so the tracker is always completed one way or the other unless
                    // an Error is thrown.
                    target1.setResult(st.a());
                } catch (Exception e1) {
                    target1.setException(e1);
                }
                break;
            }
            case 2: {
                SurfaceProcessor dd = (SurfaceProcessor)this.target;

                Object mPayload2 = this.payload;
                SurfaceRequest m02 = (SurfaceRequest)mPayload2;

                // Counts every input surface provided, secondary ones included, before any check
                // below can throw.
                dd.inputSurfaceCount = dd.inputSurfaceCount + 1;
                GlRenderer c = dd.renderer;
                boolean vb = m02.isSecondary;
                Size b = m02.resolution;
                // Both checks run before a SurfaceTexture is created, so the texture id is read
                // only from an initialized renderer on its own GL thread.
                GlUtil.checkInitialized(c.initialized, true);
                GlUtil.checkGlThread(c.glThread);

                int i0 = 0;
                // A secondary request gets the renderer's secondary texture id and any other
                // request the primary one; the same choice decides which field stores the texture
                // below.
                if (vb) {

                    i0 = c.secondaryTextureId;
                } else {
                    i0 = c.primaryTextureId;
                }

                SurfaceTexture surfaceTexture = new SurfaceTexture(i0);
                // The buffer size comes from the requested resolution, e.g. a 1280x720 request
                // yields a 1280x720 default buffer for frames written into this surface.
                surfaceTexture.setDefaultBufferSize(b.getWidth(), b.getHeight());
                Surface surface1 = new Surface(surfaceTexture);

                // The release callback receives the processor, texture and surface, so whatever it
                // does on release can reach all three; it runs on the processor's executor.
                m02.provideSurface(surface1, dd.executor, new SurfaceReleaseCallback(dd, surfaceTexture, surface1));
                if (vb) {
                    dd.secondaryTexture = surfaceTexture;
                } else {
                    dd.primaryTexture = surfaceTexture;
                    // Only the primary texture gets a frame-available listener on the processor's
                    // handler, so frames arriving on the secondary texture trigger no callback
                    // here.
                    surfaceTexture.setOnFrameAvailableListener(dd, dd.handler);
                }

                break;
            }
            case 3: {
                SurfaceProcessor d2 = (SurfaceProcessor)this.target;

                Object mPayload3 = this.payload;

                OutputSurface n2 = (OutputSurface)mPayload3;
                // The output surface is asked for its Surface with a ConsumerDispatcher of opcode
                // 2 bound to the processor and this output, run on the processor's executor.
                Surface surface = n2.getSurface(d2.executor, new ConsumerDispatcher(d2, 2, n2));

                GlRenderer c2 = d2.renderer;
                c2.registerOutputSurface(surface);
                // Registering with the renderer and recording the output-to-surface mapping happen
                // together, so the map holds exactly the surfaces this case handed to the
                // renderer.
                d2.outputSurfaces.put(n2, surface);

                break;
            }
            case 4: {
                UriLoader b2 = (UriLoader)this.target;

                Object mPayload4 = this.payload;
                Uri uri = (Uri)mPayload4;
                // Clears the pending flag before loading, so the flag is already false while load
                // runs with the uri from the payload.
                b2.pending = false;
                b2.load(uri);

                break;
            }
            case 5: {
                O_2 o2 = (O_2)this.target;

                Object mPayload5 = this.payload;
                ActivityCallback b = (ActivityCallback)mPayload5;
                // Attaches a CallbackObserver built from the callback, the tag 1 and the target
                // itself to the target's lifecycle.
                o2.getLifecycle().a(new CallbackObserver(b, 1, o2));
                break;
            }
            case 6: {
                SoundSource ss = (SoundSource)this.target;

                Object mPayload6 = this.payload;
                List messageParts = (FixedList)mPayload6;

                // Handles one received RTSP message, already split into lines; the client, its
                // message sender and its pending-request table are read once here and used by both
                // branches.
                RtspClient target3 = (RtspClient)ss.client;
                RtspExchange sender = target3.messageSender;
                SparseArray pendingSetupRequests = target3.pendingRequests;

                Pattern statusLinePattern = RtspUtil.STATUS_LINE_PATTERN;
                // A first line matching the status-line pattern is treated as a response to one of
                // our requests; anything else goes to the request branch, which must match the
                // request-line pattern or fail the argument check.
                if (statusLinePattern.matcher((CharSequence)messageParts.get(0)).matches()) {
                    Matcher requestLineMatcher = statusLinePattern.matcher((CharSequence)messageParts.get(0));
                    Checks.checkArgument(requestLineMatcher.matches());
                    String s1 = requestLineMatcher.group(1);
                    Objects.requireNonNull(s1);
                    // Group 1 of the status line is parsed as the numeric status code that drives
                    // the switch below; a non-numeric value throws NumberFormatException out of
                    // run.
                    int d = Integer.parseInt(s1);

                    int i0 = messageParts.indexOf("");
                    Checks.checkArgument(i0 > 0);
                    List messageline0 = messageParts.subList(1, i0);
                    NotificationRecord builder = new NotificationRecord(1);
                    builder.addAll(messageline0);
                    RtspHeaders requestHeaders1 = new RtspHeaders(builder);
                    String lineSeparator = RtspUtil.CRLF;
                    String messageBody = new TextJoiner(lineSeparator, 1).join((List)messageParts.subList(i0 + 1, messageParts.size()));

                    String s = requestHeaders1.get("CSeq");
                    Objects.requireNonNull(s);
                    // CSeq links this response to the request that caused it; a missing header
                    // fails requireNonNull and a non-numeric one throws NumberFormatException.
                    int receivedCSeq = Integer.parseInt(s);
                    SessionListener listener = target3.sessionListener;

                    PendingRequest requestAutoSetupCancellable = (PendingRequest) pendingSetupRequests.get(receivedCSeq);
                    // A response whose CSeq matches no pending request is dropped silently; a
                    // matching entry is removed first, so a repeated response with the same CSeq
                    // is ignored.
                    if (requestAutoSetupCancellable != null) {
                        pendingSetupRequests.remove(receivedCSeq);
                        int method = requestAutoSetupCancellable.method;
                        // Empty extra-header map passed to every follow-up request this branch
                        // builds.
                        FixedMap m = FixedMap.EMPTY;

                        try {

                            // Outer switch on the status code, inner switch on the method of the
                            // original request; any ParseFailure thrown inside, including the
                            // explicit ones below, ends in the catch that dispatches a
                            // PlaybackError.
                            switch (d) {
                                case 200:
                                    switch (method) {
                                        case 2:
                                            // The body of a method-2 reply is parsed as SDP;
                                            // timing falls back to SessionTiming.DEFAULT when no
                                            // range attribute is present.
                                            NotificationPublisher notificationPublisher = SdpParser.parse(messageBody);
                                            SessionTiming sessionTimingInfo = SessionTiming.DEFAULT;
                                            String rangeHeader = (String) notificationPublisher
                                                    .attributes.get("range");
                                            if (rangeHeader != null) {
                                                try {
                                                    sessionTimingInfo = SessionTiming.parse(rangeHeader);
                                                } catch (ParseFailure e) {
                                                    // A malformed range attribute reports a session
                                                    // failure and returns from run at once, so no track
                                                    // list is built and hasTimeline stays unchanged.
                                                    listener.onSessionFailure("SDP format error.", e);
                                                    return;
                                                }
                                            }
                                            // An empty track list is reported as a failure;
                                            // otherwise the listener gets the timing and tracks
                                            // and hasTimeline is set, in that order.
                                            ArrayFixedList tracks = RtspClient.buildTrackList(notificationPublisher, target3.uri);
                                            if (tracks.isEmpty()) {
                                                listener.onSessionFailure("No playable track.", null);
                                            } else {
                                                listener.onTimelineUpdated( sessionTimingInfo, tracks);
                                                target3.hasTimeline = true;
                                            }
                                            break;
                                        case 4: {
                                            // Runs only while no keep-alive monitor exists; the
                                            // follow-up method-2 request goes out when the Public
                                            // header lists no methods or includes method 2, so a
                                            // server that lists nothing is still asked.
                                            List publicMethods = FixedList.copyOf(RtspUtil.parsePublicHeader(requestHeaders1.get("Public")));
                                            if (target3.keepAliveMonitor == null) {
                                                if (publicMethods.isEmpty() || publicMethods.contains(2)) {
                                                    Uri uri2 = target3.uri;
                                                    sender.send(sender.buildRequest(2, target3.sessionId, m, uri2));
                                                } else {
                                                    // The server does not support describe so we don't continue.
                                                    listener.onSessionFailure("DESCRIBE not supported.", null);
                                                }
                                            }
                                            break;
                                        }
                                        case 1:
                                        case 12:
                                        case 11:
                                        case 8:
                                        case 7:
                                        case 3:
                                        case 9:
                                            break;

                                        case 6:
                                            String rtpRange = requestHeaders1.get("Range");
                                            // Unlike the SDP range above, a malformed Range header
                                            // here is not caught locally and reaches the outer
                                            // catch as a PlaybackError.
                                            SessionTiming rtpTimingRange = rtpRange == null ? SessionTiming.DEFAULT : SessionTiming.parse(rtpRange);
                                            ArrayFixedList trackTimingList;
                                            try {
                                                String rtpInfo = requestHeaders1.get("RTP-Info");
                                                // A missing RTP-Info header and an unparsable one
                                                // both give an empty track-timing list.
                                                trackTimingList =
                                                        rtpInfo == null
                                                                ? ArrayFixedList.EMPTY
                                                                : PublishStatus.parseTrackTiming(target3.uri, rtpInfo);
                                            } catch (ParseFailure e) {
                                                // Ignores unparsable RTP-Info headers.
                                                trackTimingList = ArrayFixedList.EMPTY;
                                            }

                                            FixedList queueItems = FixedList.copyOf(trackTimingList);

                                            // Requires state 1 and moves it to 2; a reply in any
                                            // other state fails checkState with
                                            // IllegalStateException, which the ParseFailure catch
                                            // does not handle.
                                            Checks.checkState(target3.state == 1);
                                            target3.state = 2;
                                            // The keep-alive monitor is created only once per
                                            // client; later replies of this kind reuse it, and the
                                            // running flag keeps it from being posted twice. Its
                                            // first run is 30000 ms, that is 30 seconds, after
                                            // start.
                                            if (target3.keepAliveMonitor == null) {
                                                KeepAliveMonitor mediaClockMaintainer = new KeepAliveMonitor(target3);
                                                target3.keepAliveMonitor = mediaClockMaintainer;
                                                if (!mediaClockMaintainer.running) {
                                                    mediaClockMaintainer.running = true;
                                                    mediaClockMaintainer.handler.postDelayed(mediaClockMaintainer, 30000L);
                                                }
                                            }
                                            // Puts pendingPosition back to the value the method-5
                                            // case tests against, so a later reply of that kind
                                            // does not start playback from a stale position.
                                            target3.pendingPosition = -9223372036854775807L;
                                            // The range start in milliseconds is converted to
                                            // microseconds before the listener hears that playback
                                            // started.
                                            target3.playbackListener.onPlaybackStarted(TimeUtil.timingToMicros(rtpTimingRange.startTimeMs), queueItems);
                                            break;
                                        case 5:
                                            // Requires state 2 and returns to state 1, clearing
                                            // seekPending; if a position was stored, playback
                                            // restarts from it converted to microseconds.
                                            Checks.checkState(target3.state == 2);
                                            target3.state = 1;
                                            target3.seekPending = false;
                                            long requestedPlaybackPositionMs = target3.pendingPosition;
                                            if (requestedPlaybackPositionMs != -9223372036854775807L) {
                                                target3.startPlayback(TimeUtil.convertToMicros(requestedPlaybackPositionMs));
                                            }
                                            break;
                                        case 10:
                                            String sessionHeader = requestHeaders1.get("Session");
                                            String transportHeader = requestHeaders1.get("Transport");
                                            // Both Session and Transport headers must be present;
                                            // otherwise the reply is reported as a PlaybackError
                                            // through the outer catch.
                                            if (sessionHeader == null || transportHeader == null) {
                                                throw ParseFailure.create(
                                                        "Missing mandatory session or transport header",
                                                        null);
                                            }
                                            // Group 1 of the Session header is the session id and
                                            // group 2 an optional timeout; a timeout that is not
                                            // an integer is rejected as a ParseFailure, though its
                                            // value is not stored.
                                            Matcher sessionHeaderMatcher = RtspUtil.SESSION_HEADER_PATTERN.matcher(sessionHeader);
                                            if (!sessionHeaderMatcher.matches()) {
                                                throw ParseFailure.create(sessionHeader, null);
                                            }
                                            String sessionId = sessionHeaderMatcher.group(1);
                                            Objects.requireNonNull(sessionId);
                                            String timeoutString = sessionHeaderMatcher.group(2);
                                            if (timeoutString != null) {
                                                try {
                                                    Integer.parseInt(timeoutString);
                                                } catch (NumberFormatException e) {
                                                    throw ParseFailure.create(sessionHeader, e);
                                                }
                                            }
                                            // Any state except -1 is accepted; the client moves to
                                            // state 1, keeps the new session id and continues its
                                            // setup with it.
                                            Checks.checkState(target3.state != -1);
                                            target3.state = 1;
                                            target3.sessionId = sessionId;
                                            target3.continueSetup();
                                            break;
                                        default:
                                            throw new IllegalStateException();
                                    }
                                    break;
                                case 301: // Moved Permanently
                                case 302:
                                    // State -1 is kept through a redirect; any other state goes
                                    // back to 0 before the new location is followed.
                                    if (target3.state != -1) {
                                        target3.state = 0;
                                    }
                                    String locationHeader = requestHeaders1.get("Location");
                                    if (locationHeader == null) {
                                        listener.onSessionFailure("Redirection without new location.", null);
                                        break;
                                    }
                                    // User info is split off the Location uri: the stripped uri
                                    // becomes the client's uri, the user info is kept for
                                    // authentication, and a method-2 request is sent to the new
                                    // uri.
                                    Uri newUri = Uri.parse(locationHeader);
                                    target3.uri = RtspUtil.stripUserInfo(newUri);
                                    target3.userInfo = RtspUtil.parseUserInfo(newUri);
                                    Uri uri3 = target3.uri;
                                    sender.send(sender.buildRequest(2, target3.sessionId, m, uri3));
                                    break;
                                case 401: // Unauthorized
                                    // Credentials are retried at most once: authRetried is set
                                    // after the resend, so a second 401 falls through to the
                                    // generic error report.
                                    if (target3.userInfo != null && !target3.authRetried) {
                                        FixedList authenticateHeaders =
                                                requestHeaders1.values.get(RtspHeaders.normalizeName("WWW-Authenticate"));
                                        if (authenticateHeaders.isEmpty()) {
                                            throw ParseFailure.create(
                                                    "Missing WWW-Authenticate header in a 401 response.",
                                                    null);
                                        }
                                        // Picks the first challenge whose scheme is 2; if none has
                                        // it, authInfo ends as the last challenge parsed. With
                                        // schemes [1, 2, 1], the second header is kept.
                                        for (int i3 = 0; i3 < authenticateHeaders.size(); i3++) {
                                            target3.authInfo = RtspUtil.parseAuthHeader((String) authenticateHeaders.get(i3));
                                            if (target3.authInfo.authScheme == 2) {
                                                break;
                                            }
                                        }
                                        // Resends the last request, now able to use the parsed
                                        // authInfo, then marks the retry as spent.
                                        sender.resendLast();
                                        target3.authRetried = true;
                                        break;
                                    }
                                    // Without a retry with credentials this is reported like any other code.
                                default: // Other return codes not handled.
                                    // Error text is the method name followed by the status code,
                                    // e.g. the name of method 6 and " 404" for a not-found reply.
                                    String replyText = RtspUtil.toMethodString(method) + " " + d;
                                    RtspClient.dispatchError(
                                            target3,
                                            new PlaybackError(
                                                    replyText));
                            }
                        } catch (ParseFailure e) {
                            // A parse failure anywhere in the response handling becomes a
                            // PlaybackError for the client rather than an exception out of run.
                            RtspClient.dispatchError(
                                    target3,
                                    new PlaybackError(e));
                        }
                    }

                } else {
                    Matcher requestMatcher = RtspUtil.REQUEST_LINE_PATTERN.matcher((CharSequence)messageParts.get(0));
                    Checks.checkArgument(requestMatcher.matches());
                    String methodString = requestMatcher.group(1);
                    Objects.requireNonNull(methodString);
                    RtspUtil.parseMethod(methodString);
                    String requestUriString = requestMatcher.group(2);
                    Objects.requireNonNull(requestUriString);
                    Uri.parse(requestUriString);
                    int i0 = messageParts.indexOf("");

                    Checks.checkArgument(i0 > 0);

                    // Read all request headers into a structure.
                    List requestLineAndHeaders = messageParts.subList(1, i0);
                    NotificationRecord builder = new NotificationRecord(1);
                    builder.addAll(requestLineAndHeaders);
                    RtspHeaders incomingRequestHeaders = new RtspHeaders(builder);

                    // Read the request entity body (if any).
                    i0++;
                    String lineSeparator = RtspUtil.CRLF;
                    new TextJoiner(lineSeparator, 1).join((List)messageParts.subList(i0, messageParts.size()));

                    // The incoming CSeq is echoed back in the answer and used below to move our
                    // own sequence counter past it.
                    String s = incomingRequestHeaders.get("CSeq");
                    Objects.requireNonNull(s);
                    int i2 = Integer.parseInt(s);

                    RtspClient targetInner = (RtspClient)sender.content;

                    String attribute = targetInner.userAgent;
                    String currentSessionId = targetInner.sessionId;
                    // Answer headers carry the client's user agent, current session id and the
                    // echoed CSeq.
                    NotificationRecord builder2 = new NotificationRecord(attribute, currentSessionId, i2, 1);
                    RtspHeaders incomingRequestHeaders2 = new RtspHeaders(builder2);

                    // Every incoming request is answered with 405.
                    RtspExchange simpleRequest = new RtspExchange("", 405, 18, incomingRequestHeaders2);
                    RtspHeaders responseHeaders = (RtspHeaders) simpleRequest.headers;
                    int code = simpleRequest.number;

                    // An answer without CSeq is rejected before any text is built.
                    Checks.checkArgument(responseHeaders.get("CSeq") != null);

                    FixedListBuilder s2 = new FixedListBuilder(4);

                    String reason;
                    // Maps the exchange's numeric code to its reason phrase for the status line;
                    // any code not listed throws IllegalArgumentException and nothing is sent.
                    switch (code) {
                        case 200:
                            reason = "OK";
                            break;
                        case 301:
                            reason = "Move Permanently";
                            break;
                        case 302:
                            reason = "Move Temporarily";
                            break;
                        case 400:
                            reason = "Bad Request";
                            break;
                        case 401:
                            reason = "Unauthorized";
                            break;
                        case 404:
                            reason = "Not Found";
                            break;
                        case 405:
                            reason = "Method Not Allowed";
                            break;
                        case 500:
                            reason = "Internal Server Error";
                            break;
                        case 505:
                            reason = "RTSP Version Not Supported";
                            break;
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
                        case 461:
                            reason = "Unsupported Transport";
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }

                    // Status line first, e.g. "RTSP/1.0 405 Method Not Allowed" for code 405.
                    s2.add("RTSP/1.0 " + code + " " + reason);

                    MultiValueMap headerMap = responseHeaders.values;
                    // Each header name is written once per value in the map's key order, e.g. name
                    // "CSeq" with values ["7"] gives the line "CSeq: 7"; Locale.US keeps the
                    // formatting the same on every device locale.
                    Iterator iterator = headerMap.entries.keySet().readOnlyIterator();
                    while (iterator.hasNext()) {
                        String headerName = (String) iterator.next();
                        FixedList headerValues = headerMap.get(headerName);
                        for (int j = 0; j < headerValues.size(); j++) {
                            s2.add(String.format(Locale.US, "%s: %s", headerName, headerValues.get(j)));
                        }
                    }

                    // The empty line ends the headers and the exchange content follows as the
                    // body.
                    s2.add("");
                    s2.add((String) simpleRequest.content);
                    ArrayFixedList responseMessage = s2.build();

                    targetInner.messageChannel.send(responseMessage);
                    // Keeps the next outgoing CSeq above the one just seen: with number 3 and
                    // incoming CSeq 7, number becomes 8; with number 10 it stays 10.
                    sender.number = Math.max(sender.number, i2 + 1);
                }
                break;
            }
            case 7: {
                // Events are dropped when no emitter is attached, with no buffering for a later
                // one.
                EventEmitter emitter = (EventEmitter)((EventStreamHolder) this.target).emitter;
                if (emitter != null) {
                    emitter.emit(this.payload);
                }
                break;
            }
            case 8: {
                EventStreamHolder holder = (EventStreamHolder)this.target;

                EventEmitter emitter = (EventEmitter)holder.emitter;
                if (emitter != null) {
                    // Sends the payload string as the error message under a fixed error code,
                    // again only when an emitter is present.
                    emitter.emitError("MOBILE_SCANNER_BARCODE_ERROR", (String)this.payload, null);
                }
                break;
            }
            case 9: {
                SettableTask future = (SettableTask) this.target;
                Action callback = (Action)this.payload;

                try {
                    // The callback runs only when the task failed.
                    future.get();
                } catch (Exception ignore) {
                    // Any Exception thrown by get, whatever its type, runs the callback.
                    callback.invoke();
                }
                break;
            }
            case 10: {
                ScannerHandler handler = (ScannerHandler)this.target;
                List barcodes = (List)this.payload;

                MethodResult result = handler.pendingResult;
                // The pending result is answered at most once and then cleared, so barcodes
                // arriving with no pending result are dropped.
                if (result != null) {
                    // The reply is a map with "name" set to "barcode" and "data" set to the
                    // barcode list.
                    result.success(Maps.mapOf(new LogAttribute("name", "barcode"), new LogAttribute("data", barcodes)));
                }
                handler.pendingResult = null;
                break;
            }
            case 11: {
                ScannerHandler handler = (ScannerHandler)this.target;

                MethodResult result = handler.pendingResult;
                if (result != null) {
                    // Same one-shot rule as opcode 10, but the pending result is failed with the
                    // payload as its message.
                    result.error("MOBILE_SCANNER_BARCODE_ERROR", (String)this.payload, null);
                }
                handler.pendingResult = null;
                break;
            }
            case 12: {
                MethodResult result = (MethodResult)this.target;
                StartResult startInfo = (StartResult)this.payload;

                // Replies with a map of the start details; "size" is a nested map of width and
                // height, and every other key holds one field of the StartResult as is.
                result.success(Maps.mapOf(new LogAttribute("textureId", startInfo.textureId), new LogAttribute("size", Maps.mapOf(new LogAttribute("width", startInfo.width), new LogAttribute("height", startInfo.height))), new LogAttribute("naturalDeviceOrientation", startInfo.naturalOrientation), new LogAttribute("handlesCropAndRotation", startInfo.handlesCropAndRotation), new LogAttribute("sensorOrientation", startInfo.sensorOrientation), new LogAttribute("currentTorchState", startInfo.torchState), new LogAttribute("numberOfCameras", startInfo.cameraCount), new LogAttribute("cameraDirection", startInfo.cameraDirection)));
                break;
            }
            case 13: {
                Exception error = (Exception)this.target;
                MethodResult result = (MethodResult)this.payload;

                // Each known exception type has its own error code and message; any other
                // exception gets the generic error.
                if (error instanceof AlreadyStartedException) {
                    result.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.",  null);
                } else if (error instanceof CameraOpenException) {
                    result.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.",  null);
                } else if (error instanceof NoCameraException) {
                    result.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.",  null);
                } else {
                    result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.",  null);
                }
                break;
            }

            case 14: {
                TagSet update = (TagSet)this.target;

                UseCaseInfo d3 = (UseCaseInfo)this.payload;

                Set s3 = new HashSet();
                if (update != null) {
                    s3.addAll(update.values);
                }
                CameraConfig infoMap2 = (CameraConfig) d3.config;

                break;
            }
            case 15: {
                Runnable runnable = (Runnable)this.target;
                q_2 executor = (p_2)this.payload;

                try {
                    // Any Throwable from the runnable is caught and reported, not rethrown, so the
                    // thread running this task keeps going.
                    runnable.run();
                } catch (Throwable e) {
                    String threadName = executor.K;
                    AnalyticsLogger logger = AnalyticsHolder.logger;
                    MetrixUnhandledException exception = new MetrixUnhandledException(e);
                    // The report is tagged with the payload's K value under the "Thread"
                    // attribute, with the original error wrapped in MetrixUnhandledException.
                    LogAttribute[] content = {new LogAttribute("Thread", threadName)};
                    logger.report(exception, content);
                }
                break;
            }

            case 16: {
                NotificationErrorHandler job = (NotificationErrorHandler)this.target;

                Runnable mPayload0 = (Runnable)this.payload;

                try {
                    mPayload0.run();
                } finally {
                    // Release runs even when the runnable throws; the exception still propagates
                    // out of run afterwards.
                    job.release();
                }
                break;
            }

            case 17: {
                Recorder h22 = (Recorder)this.target;

                SourceState newState = (SourceState)this.payload;
                SourceState targetState = h22.sourceState;
                // The new state is stored unconditionally; the actions below run only when it
                // differs from the previous one.
                h22.sourceState = newState;
                if (targetState != newState) {
                    Objects.toString(newState);
                    Logger2.isLoggable(3, "Recorder");
                    if (newState == SourceState.INACTIVE) {
                        // With no active surface, an outstanding retry is marked cancelled, its
                        // future cancelled without interrupting, the task dropped, and the
                        // recorder reset with false.
                        if (h22.activeSurface == null) {
                            RetryTask retryTask = h22.retryTask;
                            if (retryTask != null) {
                                if (!retryTask.cancelled) {
                                    retryTask.cancelled = true;
                                    Future future7 = retryTask.future;
                                    if (future7 != null) {
                                        future7.cancel(false);
                                        retryTask.future = null;
                                    }
                                }
                                h22.retryTask = null;
                            }
                            h22.reset(false);
                        } else {
                            // With an active surface the recorder only marks a stop as pending and
                            // finalizes the current recording with code 4, if one exists and is
                            // not yet finalized.
                            h22.stopPending = true;
                            ActiveRecording recording = h22.activeRecording;
                            if (recording != null && !recording.finalized) {
                                h22.finalizeRecording(recording, 4, null);
                            }
                        }
                    } else if (newState == SourceState.ACTIVE_NON_STREAMING) {
                        Future future8 = h22.sourceTimeout;
                        // The encoder is released only when the pending source timeout was still
                        // cancellable; cancel returns false if it already ran or was cancelled,
                        // and then the encoder is left alone.
                        if (future8 != null && future8.cancel(false)) {
                            Encoder videoEncoder = h22.encoder;
                            if (videoEncoder != null) {
                                Recorder.releaseEncoder(videoEncoder);
                            }
                        }
                    }
                } else {
                    Objects.toString(newState);
                    Logger2.isLoggable(3, "Recorder");
                }
                break;
            }

            case 18: {
                Executor mExecutor3 = (Executor)this.target;
                Runnable R4 = (Runnable)this.payload;


                // Runs the payload on the target executor rather than on the current thread.
                mExecutor3.execute(R4);
                break;
            }
            case 19: {
                ActiveRecording recording = (ActiveRecording)this.target;


                // Forwards the event payload to the recording's listener on the thread running
                // this task.
                recording.eventListener.accept((RecordEvent)this.payload);
                break;
            }
            case 20: {
                CaptureSession target6 = (CaptureSession)this.target;
                SessionHandle handle = (SessionHandle)this.payload;
                // Restarts only if the handle is still the session's current one; a task queued
                // for an older handle does nothing.
                if (handle == target6.currentHandle) {
                    target6.restart();
                }
                break;
            }
            case 21: {
                StateObserver listener2 = (StateObserver)this.target;
                ListenerRegistry registry = (ListenerRegistryImpl)this.payload;

                ((ArrayList)registry.holder.items).remove(listener2);
                // The observer is removed from both the holder's list and the listener collection,
                // so neither keeps it.
                registry.listeners.remove(listener2);
                break;
            }
            case 22: {
                continuation.NotificationErrorHandler handler = (continuation.NotificationErrorHandler)this.target;

                TaskDispatcher d2 = (TaskDispatcher)this.payload;

                // Resumes the handler on the given dispatcher with Unit as the result.
                handler.resumeOn(d2, Unit.INSTANCE);
                break;
            }
            case 23: {
                com.google.android.gms.internal.measurement.B_2 target2 = (com.google.android.gms.internal.measurement.B_2)this.target;


                Throwable throwable2 = (Throwable)this.payload;

                Logger2.isErrorLoggable("Recorder");
                // Only AudioSourceException throwables are forwarded; any other throwable is
                // dropped here.
                if (throwable2 instanceof AudioSourceException) {
                    ((ConsumerDispatcher)target2.L).accept(throwable2);
                }
                break;
            }
            case 24: {
                AudioSource target4 = (AudioSource)this.target;

                BufferProvider provider = (BufferProvider)this.payload;
                // Ordinals 0 and 1 accept a new buffer provider, skipping the call when it is the
                // same object; ordinal 2 fails with AssertionError; any other ordinal does
                // nothing.
                switch (target4.state.ordinal()) {
                    case 0:
                    case 1:
                        if (target4.bufferProvider == provider) {
                            break;
                        }
                        target4.setBufferProvider(provider);
                        break;
                    case 2:
                        throw new AssertionError("AudioSource is released");
                }
                break;
            }
            case 25: {
                AudioSource audioSource = (AudioSource)this.target;

                Completer messageSender = (Completer)this.payload;
                try {
                    int ordinal = audioSource.state.ordinal();
                    // Release steps run only in ordinals 0 and 1: detach the provider, mark the
                    // stream closed, release the wrapper, stop sending, then set RELEASED; an
                    // already released source skips straight to completing the completer.
                    if (ordinal == 0 || ordinal == 1) {
                        audioSource.setBufferProvider(null);
                        audioSource.audioStream.closed.getAndSet(true);
                        StreamWrapper burstRecordHandler =
                                audioSource.streamWrapper;

                        // getAndSet makes the wrapper's release task run at most once, however
                        // many release requests arrive.
                        if (!burstRecordHandler.released.getAndSet(true)) {
                            burstRecordHandler.executor.execute(new StreamTask(burstRecordHandler, 3));
                        }
                        audioSource.stopSending();
                        audioSource.setState(MessageControllerHolder.RELEASED);
                    }
                    // The completer gets null on success and the thrown error otherwise, so the
                    // caller waiting on it is completed either way.
                    messageSender.set(null);
                } catch (Throwable e) {
                    messageSender.setException(e);
                }
                break;
            }
            case 26: {
                // Copies the source's current amplitude into the Recorder reached through the
                // payload.
                AudioSource source = (AudioSource)this.target;


                ((Recorder)((com.google.android.gms.internal.measurement.B_2)this.payload).M).audioAmplitude = source.amplitude;
                break;
            }
            case 27:
                // Passes the process and input stream to ExternalParser.b.
                ExternalParser.b((Process)this.target, (InputStream)this.payload);
                break;
            case 28:
                // Passes the processor and counter to AsyncProcessor.a.
                AsyncProcessor.a((AsyncProcessor)this.target, (TotalCounter)this.payload);
                break;
            // Every opcode not matched above lands here, so the pair must be an Encoder and an
            // EncodedBuffer or the casts fail.
            default: {
                Encoder target5 = (Encoder)this.target;

                EncodedBuffer buffer = (EncodedBuffer)this.payload;
                // Drops the buffer from the encoder's buffer collection; a buffer not present
                // leaves it unchanged.
                target5.buffers.remove(buffer);

                break;
            }
        }

    }
}
