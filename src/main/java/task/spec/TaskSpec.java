/*
 * Base for task specifications. The defaults are APPEND for existing work, no tag, -1 maximum
 * attempts, and null for the durations, the work info and the retry policy. Subclasses must supply
 * only the dispatcher.
 */
package task.spec;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;

import app.time.Duration;

import kotlin.jvm.internal.ClassReference;

public abstract class TaskSpec {
    public ExistingWorkPolicy getExistingPolicy() {
        return ExistingWorkPolicy.APPEND;
    }

    public String getTag() {
        return null;
    }

    public int getMaxAttempts() {
        return -1;
    }

    // Not given by the specs of this version (none overrides it): null.
    public Duration getInputMerger() {
        return null;
    }

    public Duration getSourceId() {
        return null;
    }

    public Object getWorkInfo() {
        return null;
    }

    public Duration getOutputMerger() {
        return null;
    }

    /**
     * The only abstract member, so every concrete spec names a dispatcher class.
     */
    public abstract ClassReference getDispatcher();

    public BackoffPolicy getRetryPolicy() {
        return null;
    }
}
