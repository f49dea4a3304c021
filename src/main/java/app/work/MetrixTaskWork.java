/*
 * Picks every scheduling setting by kind. Kind 0 supplies its own delay, attempt limit, replace
 * policy, exponential backoff and tag, while any other kind takes these from TaskSpec and differs
 * only in the task class it dispatches to. Because kind is fixed in the constructor, all getters
 * of one instance answer for the same kind.
 */
package app.work;

import app.time.Duration;

import app.util.DurationFactory;

import task.spec.TaskSpec;

import ir.dorravo.notification.tasks.GetInAppMessagesTask;
import ir.dorravo.notification.tasks.InstallationCheckTask;

import kotlin.jvm.internal.ClassReference;

import runtime.PublishStatus;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;

/**
 * Task spec for fetching in-app messages (kind 0) and for installation checks (any other kind).
 */

public final class MetrixTaskWork extends TaskSpec {
    /**
     * Only 0 is singled out, so kinds 1 and 7 behave identically.
     */
    public final int kind;

    @Override
    public Duration getSourceId() {
        // Kind 0 uses a fixed 15-second delay, and other kinds keep whatever TaskSpec returns.
        switch (kind) {
            case 0:
                return DurationFactory.ofSeconds(15L);
            default:
                return super.getSourceId();
        }
    }

    @Override
    public int getMaxAttempts() {
        switch (kind) {
            case 0:
                return 5;
            default:
                return super.getMaxAttempts();
        }
    }

    @Override
    public ExistingWorkPolicy getExistingPolicy() {
        switch (kind) {
            case 0:
                return ExistingWorkPolicy.REPLACE;
            default:
                return super.getExistingPolicy();
        }
    }

    @Override
    public BackoffPolicy getRetryPolicy() {
        switch (kind) {
            case 0:
                return BackoffPolicy.EXPONENTIAL;
            default:
                return super.getRetryPolicy();
        }
    }

    @Override
    public String getTag() {
        switch (kind) {
            case 0:
                return "metrix_get_in_app_messages_task";
            default:
                return super.getTag();
        }
    }

    // Task class that runs this work
    @Override
    public final ClassReference getDispatcher() {
        // Unlike the other getters, the default branch names InstallationCheckTask instead of
        // deferring to TaskSpec, and the method is final.
        switch (kind) {
            case 0:
                return PublishStatus.factory.getKotlinClass(GetInAppMessagesTask.class);
            default:
                return PublishStatus.factory.getKotlinClass(InstallationCheckTask.class);
        }
    }
    public MetrixTaskWork(int i) {
        this.kind = i;
    }
}
