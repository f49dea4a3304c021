/*
 * Describes two one-time background tasks, chosen by variant: 0 runs ParcelPosterTask and any
 * other value runs UserIdCapturerTask. Both use the REPLACE enqueue policy, exponential backoff
 * and a 30-second retry interval. They differ only in task class, retry limit and tag.
 */
package app.tasks2;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;

import app.time.Duration;

import app.util.DurationFactory;

import ir.dorravo.tasks.ParcelPosterTask;
import ir.dorravo.tasks.UserIdCapturerTask;

import jb.x_2;

import kotlin.reflect.KClass;

import task.spec.TaskSpec;

public final class OneTimeTaskSpec extends TaskSpec {
    public static final OneTimeTaskSpec PARCEL_SENDER = new OneTimeTaskSpec(0);
    public static final OneTimeTaskSpec USER_ID_CAPTURER = new OneTimeTaskSpec(1);
    /**
     * Every method tests only for 0, so any value other than 0, not just 1, gets the
     * USER_ID_CAPTURER settings.
     */
    public final int variant;

    @Override // task.spec.TaskSpec
    public final ExistingWorkPolicy getEnqueuePolicy() {
        if (this.variant == 0) {
            return ExistingWorkPolicy.REPLACE;
        }
        return ExistingWorkPolicy.REPLACE;
    }

    @Override // task.spec.TaskSpec
    public final Duration getRetryInterval() {
        if (this.variant == 0) {
            return DurationFactory.ofSeconds(30);
        }
        return DurationFactory.ofSeconds(30);
    }

    @Override // task.spec.TaskSpec
    public final int getMaxRetries() {
        // PARCEL_SENDER allows 5 retries and USER_ID_CAPTURER allows 10.
        if (this.variant == 0) {
            return 5;
        }
        return 10;
    }

    @Override // task.spec.TaskSpec
    public final KClass getTask() {
        KClass taskClass;
        if (this.variant == 0) {
            taskClass = x_2.a.b(ParcelPosterTask.class);
        } else {
            taskClass = x_2.a.b(UserIdCapturerTask.class);
        }
        return taskClass;
    }

    @Override // task.spec.TaskSpec
    public final String getTaskTag() {
        String str;
        if (this.variant == 0) {
            str = "metrix_parcel_sender_task";
        } else {
            str = "metrix_user_id_capturer_task";
        }
        return str;
    }

    @Override // task.spec.TaskSpec
    public final BackoffPolicy getRetryPolicy() {
        if (this.variant == 0) {
            return BackoffPolicy.EXPONENTIAL;
        }
        return BackoffPolicy.EXPONENTIAL;
    }

    /**
     * The constructor is public, so other instances can be built, but each one behaves as one of
     * the two constants.
     */
    public OneTimeTaskSpec(int i) {
        this.variant = i;
    }
}
