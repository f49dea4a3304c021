package task.spec;

import timing.Duration;

import dispatch.Dispatcher;

import v3.a_2;
import v3.i_2;
import v3.j_2;

/**
 * Defaults are append policy, no tag, -1 max attempts, and null source id and retry policy.
 * Subclasses override these as needed.
 */
public abstract class TaskSpec {
    public j_2 getExistingPolicy() {
        return j_2.APPEND;
    }

    public String getTag() {
        return null;
    }

    public int getMaxAttempts() {
        return -1;
    }

    public abstract Duration getInputMerger();

    public Duration getSourceId() {
        return null;
    }

    public abstract i_2 getWorkInfo();

    public abstract Duration getOutputMerger();

    public abstract Dispatcher getDispatcher();

    public a_2 getRetryPolicy() {
        return null;
    }
}
