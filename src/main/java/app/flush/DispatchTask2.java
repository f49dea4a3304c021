/*
 * Carries an int and a payload object, and on run chooses one of eleven deliveries by kind: 0
 * through 9, plus a default. Kind 0 aborts a capture sequence. Kind 1 reports analytics. Kind 2
 * queues an audio session update on the player's looper. Kind 3 runs a runnable at a thread
 * priority. Kind 4 sends an index change. Kind 5 sets a side sheet state. Kind 6 delivers an int
 * callback. Kind 7 sends system UI changes to a method channel. Kind 8 sets an audio buffer size.
 * Kind 9 queues encoder input. The default handles audio focus changes for a legacy player. Two
 * extra constructors fix the kind at 3 or 1.
 */
package app.flush;

import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.audio.AudioStreamBuffer;
import app.bind.TargetRef;
import app.capture.CaptureListener;
import app.channel.MethodInvoker;
import app.encoder.EncoderCallback;
import app.encoder.EncoderCore;
import app.media.control.PlaybackController;
import app.model.Binding;
import app.platform.SystemChannel;
import app.player.IntUpdate;
import app.player.PlayerComponentListener;
import app.player.PlayerSession;
import app.player.TrackRenderer;
import app.player.analytics.AnalyticsDispatcher;
import app.player.analytics.SimpleEvent;
import app.player.util.HandlerWrapper;
import app.player.util.LooperBoundState;
import app.player.util.PlatformInfo;
import app.player.util.QueuedUpdate;
import app.player.video.VideoListenerRelay;
import app.render.IntCallback;
import app.util.Checks;
import app.util.Logger2;
import v4.AudioFocusHelper;
import v4.FocusChangeRelay;
import v4.LegacyComponentListener;
import v4.LegacyPlayer;

import java.util.Arrays;

public final class DispatchTask2 implements Runnable {
    public final int kind;
    /**
     * The int argument. Its role depends on kind: sequence id, slot index, thread priority, buffer
     * size, encoder input index or focus change code.
     */
    public final int index;
    public final Object payload;

    /**
     * The argument order is payload, int, kind, unlike the field order.
     */
    public DispatchTask2(Object obj, int i, int i2) {
        this.kind = i2;
        this.payload = obj;
        this.index = i;
    }

    @Override
    public final void run() {
        int i = this.kind;
        // Starts at 1 and is raised to 2 in the focus-loss branches when playWhenReady is true. It
        // is passed as the second argument of updatePlayWhenReady.
        int i2 = 1;
        int i3 = this.index;
        Object obj = this.payload;
        switch (i) {
            case 0:
                ((CaptureListener) obj).onSequenceAborted(i3);
                return;
            case 1:
                PlayerSession session = (PlayerSession) obj;
                AnalyticsDispatcher analytics = session.analytics;
                // The index must be valid for slots; otherwise this throws
                // ArrayIndexOutOfBoundsException before anything is reported.
                int trackType = ((TrackRenderer) session.slots[i3].renderer).trackType;
                analytics.report(analytics.currentEventTime(), 1033, new SimpleEvent(2));
                return;
            case 2:
                PlayerComponentListener componentListener = ((VideoListenerRelay) obj).listener;
                String deviceInfo = PlatformInfo.deviceInfo;
                LooperBoundState state = componentListener.player.audioSessionState;
                IntUpdate update = new IntUpdate(i3, 2);
                state.getClass();
                HandlerWrapper handlerWrapper = (HandlerWrapper) state.handlerWrapper;
                // Must run on the handler's looper thread. The check comes before pendingCount is
                // raised and the update is queued.
                Checks.checkState(Looper.myLooper() == handlerWrapper.handler.getLooper());
                // The count is raised before the update is enqueued, so the queue never holds an
                // entry that the count has not covered.
                state.pendingCount++;
                state.enqueue(new QueuedUpdate(state, 0, update));
                Integer current = (Integer) state.currentValue;
                state.update(i3);
                return;
            case 3:
                Runnable runnable = (Runnable) obj;
                // Sets the priority of the current thread, which then runs the runnable. The
                // priority is not restored afterward.
                Process.setThreadPriority(i3);
                runnable.run();
                return;
            case 4:
                ((PlaybackController) obj).onIndexChanged(i3);
                return;
            case 5:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                View view = (View) sideSheetBehavior.p.get();
                // When the held view is null, the state change is skipped.
                if (view != null) {
                    sideSheetBehavior.t(view, i3, false);
                }
                return;
            case 6:
                IntCallback callback = (IntCallback) ((TargetRef) ((Binding) obj).target).callback;
                // When the target holds no callback, the value is dropped.
                if (callback != null) {
                    callback.onValue(i3);
                    return;
                }
                return;
            case 7:
                SystemChannel systemChannel = (SystemChannel) ((io.flutter.plugin.platform.d_2) obj).b.O;
                // Sends TRUE when bit value 4 is clear and FALSE when it is set. For example,
                // flags 2 send TRUE and flags 6 send FALSE.
                if ((i3 & 4) == 0) {
                    Boolean bool = Boolean.TRUE;
                    ((MethodInvoker) systemChannel.channel).invokeMethod("SystemChrome.systemUIChange", Arrays.asList(bool), null);
                    return;
                } else {
                    Boolean bool2 = Boolean.FALSE;
                    ((MethodInvoker) systemChannel.channel).invokeMethod("SystemChrome.systemUIChange", Arrays.asList(bool2), null);
                    return;
                }
            case 8:
                AudioStreamBuffer audioBuffer = (AudioStreamBuffer) obj;
                if (audioBuffer.bufferSize != i3) {
                    // Example: a size of 1000 with frameSize 6 gives 1000 - 4 = 996. A frameSize
                    // of 0 makes the remainder throw ArithmeticException, and an equal size leaves
                    // the buffer untouched.
                    int frameSize = audioBuffer.frameSize;
                    // round down to a whole number of frames
                    audioBuffer.bufferSize = i3 - (i3 % frameSize);
                    Logger2.isLoggable(3, "BufferedAudioStream");
                    return;
                }
                return;
            case 9:
                EncoderCallback encoderCallback = (EncoderCallback) obj;
                EncoderCore encoder = encoderCallback.encoder;
                // A stopped callback drops the index after only a logging check.
                if (encoderCallback.stopped) {
                    Logger2.isLoggable(5, encoder.tag);
                    return;
                }
                // Dispatches on the enum ordinal. Ordinals 0, 7 and 8 drop the index, ordinals 1
                // through 6 queue it and drain, and any other ordinal throws, so reordering the
                // enum changes this behaviour.
                switch (encoder.state.ordinal()) {
                    case 0:
                    case 7:
                    case 8:
                        return;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        encoder.pendingInputs.offer(Integer.valueOf(i3));
                        encoder.drainInputs();
                        return;
                    default:
                        throw new IllegalStateException("Unknown state: " + encoder.state);
                }
            default:
                AudioFocusHelper focusHelper = ((FocusChangeRelay) obj).focusHelper;
                // Codes -3 and -2 go to the lower block, -1 to the block after the gain check, and
                // 1 to the gain branch. Every other code does nothing.
                if (i3 != -3 && i3 != -2) {
                    if (i3 != -1) {
                        // Code 1 sets focus state 1 and, when a player is attached, calls
                        // updatePlayWhenReady(1, 1, current playWhenReady).
                        if (i3 == 1) {
                            focusHelper.setFocusState(1);
                            LegacyComponentListener control = focusHelper.playerControl;
                            if (control != null) {
                                LegacyPlayer player = control.player;
                                player.verifyThread();
                                player.updatePlayWhenReady(1, 1, player.playbackInfo.playWhenReady);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Code -1 updates the player with -1 and 2 if it was playing, or -1 and 1 if
                    // not. Focus is then abandoned even when no player is attached.
                    LegacyComponentListener control2 = focusHelper.playerControl;
                    if (control2 != null) {
                        LegacyPlayer player2 = control2.player;
                        player2.verifyThread();
                        boolean playWhenReady = player2.playbackInfo.playWhenReady;
                        if (playWhenReady) {
                            i2 = 2;
                        }
                        player2.updatePlayWhenReady(-1, i2, playWhenReady);
                    }
                    focusHelper.abandonFocus();
                    return;
                }
                // Code -3 only sets focus state 3 and leaves the player alone.
                if (i3 != -2) {
                    focusHelper.setFocusState(3);
                    return;
                }
                // Code -2 updates the player with 0 and 1 or 2, as in the -1 case, and then sets
                // focus state 2.
                LegacyComponentListener control3 = focusHelper.playerControl;
                if (control3 != null) {
                    LegacyPlayer player3 = control3.player;
                    player3.verifyThread();
                    boolean playWhenReady2 = player3.playbackInfo.playWhenReady;
                    if (playWhenReady2) {
                        i2 = 2;
                    }
                    player3.updatePlayWhenReady(0, i2, playWhenReady2);
                }
                focusHelper.setFocusState(2);
                return;
        }
    }

    /**
     * Builds a kind 3 task that runs the runnable at priority i on the thread that executes this
     * task.
     */
    public DispatchTask2(int i, Runnable runnable) {
        this.kind = 3;
        this.index = i;
        this.payload = runnable;
    }

    /**
     * Builds a kind 1 task for slot i. The boolean is not stored.
     */
    public DispatchTask2(PlayerSession host, int i, boolean z) {
        this.kind = 1;
        this.payload = host;
        this.index = i;
    }
}
