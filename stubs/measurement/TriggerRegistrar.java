package measurement;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the measurement library's trigger URI registrar (a renamed library internal): the
 * pending triggers, the registered ones, the backoff and the log.
 */
public class TriggerRegistrar {
    public Object host;
    public boolean registrationInProgress;
    public boolean backgroundRestricted;
    public long backoffSeconds = 1;
    public RetryTask retryTask;
    public TriggerUri current;
    private final Deque<TriggerUri> pending = new ArrayDeque<>();
    private final Storage storage = new Storage();
    private final LogChannels log = new LogChannels();

    public TriggerRegistrar(Object host) {
        this.host = host;
    }

    public void checkOnWorker() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            Log.w("Measurement", "Trigger registration runs on the main thread");
        }
    }

    public Storage storage() {
        return storage;
    }

    public LogChannels log() {
        return log;
    }

    public Deque<TriggerUri> pendingTriggers() {
        return pending;
    }

    /** Takes the next pending trigger when none is being registered. */
    public void processNextTrigger() {
        if (registrationInProgress || pending.isEmpty()) {
            return;
        }
        current = pending.poll();
        registrationInProgress = true;
    }

    /** Registered trigger sources: count to timestamp. */
    public static final class Storage {
        private final Map<Integer, Long> sources = new HashMap<>();

        public Map<Integer, Long> triggerSources() {
            return new HashMap<>(sources);
        }

        public void saveTriggerSources(Map<Integer, Long> stored) {
            sources.clear();
            sources.putAll(stored);
        }
    }

    /** Log levels. */
    public static final class LogChannels {
        public final Level verbose = new Level(Log.VERBOSE);
        public final Level warning = new Level(Log.WARN);
        public final Level error = new Level(Log.ERROR);
    }

    /** Writes messages with their values to the Android log. */
    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void logValue(Object value, String message) {
            Log.println(priority, "Measurement", message + ": " + value);
        }

        public void logPair(String message, Object first, Object second) {
            Log.println(priority, "Measurement", message + ", " + first + ", " + second);
        }

        public void logTriple(String message, Object first, Object second, Object third) {
            Log.println(priority, "Measurement", message + ", " + first + ", " + second + ", " + third);
        }
    }
}
