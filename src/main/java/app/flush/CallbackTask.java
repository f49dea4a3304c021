/*
 * Carries two objects and a long, and on run picks one of four deliveries by the kind code set at
 * construction. Kind 0 tells a capture callback that a capture sequence completed. Kind 1 hands a
 * frame token and the long to a frame scheduler. Kind 2 and every other kind report a
 * rendered-frame analytics event (code 26) for a player, and notify the player's listeners as well
 * when the rendered object is that player's current video output.
 */
package app.flush;

import android.hardware.camera2.CameraCaptureSession;

import app.camera.CaptureCallbackAdapter;
import app.capture.CaptureListener;
import app.frame.FrameScheduler;
import app.frame.FrameToken;
import app.legacy.analytics.LegacyAnalytics;
import app.legacy.analytics.LegacyEventStamp;
import app.legacy.events.NoOpMapper;
import app.legacy.video.LegacyVideoRelay;
import app.player.PlayerComponentListener;
import app.player.PlayerImpl;
import app.player.analytics.AnalyticsDispatcher;
import app.player.analytics.EventStamp;
import app.player.analytics.RenderedFrameEvent;
import app.player.events.EventForwarder;
import app.player.util.PlatformInfo;
import app.player.video.VideoListenerRelay;
import v4.LegacyComponentListener;
import v4.LegacyPlayer;
import v5.Platform;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Passed as the long argument in every branch: the frame-number argument for kind 0, the time
     * for kind 1, and the third RenderedFrameEvent argument otherwise.
     */
    public final long timestamp;

    /**
     * The argument order (first, second, long, kind) differs from the field order, so callers must
     * keep the kind last.
     */
    public CallbackTask(Object obj, Object obj2, long j, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        int i = this.kind;
        long j = this.timestamp;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i) {
            case 0:
                CaptureListener captureListener = (CaptureListener) obj2;
                CameraCaptureSession session = (CameraCaptureSession) obj;
                ((CaptureCallbackAdapter) captureListener).callback.onCaptureSequenceCompleted(session, -1, j);
                return;
            case 1:
                ((FrameScheduler) obj2).onFrame((FrameToken) obj, j);
                return;
            case 2:
                PlayerComponentListener componentListener = ((VideoListenerRelay) obj2).listener;
                String deviceInfo = PlatformInfo.deviceInfo;
                PlayerImpl player = componentListener.player;
                AnalyticsDispatcher analytics = player.analytics;
                EventStamp eventStamp = analytics.currentEventTime();
                // The last RenderedFrameEvent argument is 0 here and 1 in the legacy branch, which
                // is the only difference between the two events.
                analytics.report(eventStamp, 26, new RenderedFrameEvent(eventStamp, obj, j, 0));
                // This is a reference comparison: listeners hear event 26 only when the rendered
                // object is the same instance as the current output. In every other case only the
                // analytics report is made.
                if (player.videoOutput == obj) {
                    player.listeners.sendEvent(26, new EventForwarder(17));
                    return;
                }
                return;
            // Catches kind 3 and any other value, and mirrors kind 2 using the legacy player, its
            // analytics and its listener set.
            default:
                LegacyComponentListener legacyListener = (LegacyComponentListener) ((LegacyVideoRelay) obj2).listener;
                int sdkLevel = Platform.sdkLevel;
                LegacyPlayer legacyPlayer = legacyListener.player;
                LegacyAnalytics legacyAnalytics = legacyPlayer.analytics;
                LegacyEventStamp legacyStamp = legacyAnalytics.newEventStamp();
                legacyAnalytics.post(legacyStamp, 26, new RenderedFrameEvent(legacyStamp, obj, j, 1));
                if (legacyPlayer.videoOutput == obj) {
                    legacyPlayer.listeners.dispatch(26, new NoOpMapper(12));
                    return;
                }
                return;
        }
    }
}
