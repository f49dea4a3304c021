/*
 * Keeps the recorder's state as plain public fields, and its own methods take neither the lock nor
 * the executor; the record methods only move records between the pending, active and finalized
 * slots, and startActive ignores its resume flag.
 */
package recording;

import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import media.EncoderSession;

/**
 * Stand-in for the camera library's video recorder (a renamed library internal): its state machine,
 * the pending and active recordings, the encoder and the surface it hands out.
 */
public class VideoRecorder {
    public static final long RETRY_DELAY_MS = 1000L;
    public static final Set<RecorderState> TRACKED_STATES = Collections.unmodifiableSet(
            new java.util.HashSet<>(Arrays.asList(RecorderState.PENDING_RECORDING, RecorderState.PENDING_PAUSED)));

    public final Object lock = new Object();
    public final Executor sequentialExecutor = Executors.newSingleThreadExecutor();
    public final OutputConfig outputConfig = new OutputConfig();
    public RecorderState state = RecorderState.CONFIGURING;
    public SourceState sourceState = SourceState.INACTIVE;
    public Object activeSetup;
    public EncoderSession videoEncoder;
    public Surface currentSurface;
    public Object setupTask;
    public RecordingRecord pendingRecording;
    public RecordingRecord activeRecording;
    public boolean deferredEvent;
    public int streamId = -1;
    public final List<Surface> surfaceUpdates = new ArrayList<>();
    public final List<RecordingRecord> finalized = new ArrayList<>();
    public int lastErrorCode;

    public void setState(RecorderState state) {
        this.state = state;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void onSurfaceChanged(Surface surface) {
        surfaceUpdates.add(surface);
    }

    public void resetPending() {
        pendingRecording = null;
    }

    /** Makes the pending recording the active one; the state becomes RECORDING, or PAUSED from a paused pending state. */
    public RecordingRecord activatePending(RecorderState from) {
        RecordingRecord record = pendingRecording;
        if (record == null) {
            return null;
        }
        pendingRecording = null;
        activeRecording = record;
        setState(from == RecorderState.PENDING_PAUSED ? RecorderState.PAUSED : RecorderState.RECORDING);
        return record;
    }

    public boolean isPersistentRecording() {
        return activeRecording != null && activeRecording.persistent;
    }

    public void startActive(RecordingRecord record, boolean resume) {
        activeRecording = record;
    }

    public void startPending(RecordingRecord record, boolean paused) {
        startActive(record, false);
        if (videoEncoder != null) {
            videoEncoder.startEncoding();
            if (paused) {
                videoEncoder.pauseEncoding();
            }
        }
    }

    public Object currentStats() {
        return "streamId=" + streamId + ", state=" + state;
    }

    public void finalizeRecording(RecordingRecord record, int errorCode) {
        if (record == activeRecording) {
            activeRecording = null;
        }
        finalized.add(record);
        lastErrorCode = errorCode;
    }

    /** The output configuration the encoder reports. */
    public static final class OutputConfig {
        public Object value;

        public void update(Object value) {
            this.value = value;
        }
    }
}
