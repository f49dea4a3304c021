/*
 * Describes three periodic background tasks, chosen by variant: 0 runs ConfigFetchTask, 1 runs
 * SentryReportTask, and any other value runs FcmTokenRegistrationTask. The argument field holds
 * the caller's Duration period for variants 0 and 1. For variant 2 it holds the l object whose
 * getValue() gives the storage that the retry policy and delay are read from. Methods without a
 * branch for a variant fall back to TaskSpec's defaults.
 */
package app.tasks2;

import Ua.l;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;

import app.prefs.StoredValue;

import app.time.Duration;

import app.util.DurationFactory;

import app.work.StorageComponentProvider;

import ir.dorravo.notification.tasks.FcmTokenRegistrationTask;
import ir.dorravo.sentry.tasks.SentryReportTask;
import ir.dorravo.tasks.ConfigFetchTask;

import java.util.concurrent.TimeUnit;

import jb.x_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import task.spec.TaskSpec;

public final class PeriodicTaskSpec extends TaskSpec {
    public final int variant;
    public final Object argument;

    /**
     * Meant for variants 0 and 1; passing 2 here would store a Duration where the retry methods
     * cast argument to l, so those calls would throw ClassCastException.
     */
    public PeriodicTaskSpec(Duration duration, int i) {
        this.variant = i;
        this.argument = duration;
    }

    @Override // task.spec.TaskSpec
    public final ExistingPeriodicWorkPolicy getPeriodicEnqueuePolicy() {
        int i = this.variant;
        if (i == 0) {
            return ExistingPeriodicWorkPolicy.KEEP;
        }
        if (i == 1) {
            return ExistingPeriodicWorkPolicy.KEEP;
        }
        // Variants 0 and 1 keep a task that is already scheduled, while the registration task
        // replaces it.
        return ExistingPeriodicWorkPolicy.REPLACE;
    }

    @Override // task.spec.TaskSpec
    public final Duration getFlexInterval() {
        // Flex windows are 5 hours for the config fetch, 1 day for the report task and 1 hour for
        // any other variant.
        int i = this.variant;
        if (i == 0) {
            return new Duration(5L, TimeUnit.HOURS);
        }
        if (i == 1) {
            return DurationFactory.ofDays(1L);
        }
        return new Duration(1L, TimeUnit.HOURS);
    }

    @Override // task.spec.TaskSpec
    public final int getMaxRetries() {
        int i = this.variant;
        if (i == 0) {
            return 5;
        }
        if (i == 1) {
            return 3;
        }
        return 10;
    }

    @Override // task.spec.TaskSpec
    public final Duration getPeriod() {
        int i = this.variant;
        if (i == 0) {
            return (Duration) this.argument;
        }
        if (i == 1) {
            return (Duration) this.argument;
        }
        // The registration task always runs once a day and takes no caller-supplied period.
        return DurationFactory.ofDays(1L);
    }

    @Override // task.spec.TaskSpec
    public final KClass getTask() {
        int i = this.variant;
        if (i == 0) {
            return x_2.a.b(ConfigFetchTask.class);
        }
        if (i == 1) {
            return x_2.a.b(SentryReportTask.class);
        }
        return x_2.a.b(FcmTokenRegistrationTask.class);
    }

    @Override // task.spec.TaskSpec
    public final String getTaskTag() {
        int i = this.variant;
        if (i == 0) {
            return "metrix_config_fetch_task";
        }
        if (i == 1) {
            return "metrix_sentry_report";
        }
        return "metrix_fcm_token_registration_periodic";
    }

    @Override // task.spec.TaskSpec
    public BackoffPolicy getRetryPolicy() {
        int i = this.variant;
        if (i == 0) {
            return BackoffPolicy.EXPONENTIAL;
        }
        // Variant 2 reads the policy stored under registration_backoff_policy, with EXPONENTIAL
        // passed as the default; variant 1 has no branch and uses the base class policy.
        if (i == 2) {
            ir.dorravo.internal.l storage = (ir.dorravo.internal.l) ((l) this.argument).getValue();
            Intrinsics.checkNotNullParameter(storage, "<this>");
            BackoffPolicy defaultPolicy = BackoffPolicy.EXPONENTIAL;
            return (BackoffPolicy) new StoredValue(storage, "registration_backoff_policy", defaultPolicy, BackoffPolicy.class, 20, false).get();
        }
        return super.getRetryPolicy();
    }

    public PeriodicTaskSpec() {
        // Variant 2 is set up only here, paired with the l built from the storage component
        // provider that the retry methods read.
        this.variant = 2;
        this.argument = new l(StorageComponentProvider.COMPONENT_PROVIDER);
    }

    @Override // task.spec.TaskSpec
    public Duration getRetryInterval() {
        int i = this.variant;
        if (i == 0) {
            return DurationFactory.ofSeconds(30);
        }
        if (i == 2) {
            ir.dorravo.internal.l storage = (ir.dorravo.internal.l) ((l) this.argument).getValue();
            Intrinsics.checkNotNullParameter(storage, "<this>");
            // The delay is fetched from storage on each call and is not cached in this object.
            Object stored = storage.h("registration_backoff_delay").get();
            // a negative stored delay falls back to the default
            Number delay = (Long) (((Number) stored).longValue() < 0L ? null : stored);
            // For example, a stored 45000 is passed to ofMillis, while -1 becomes null and yields
            // the 30-second default.
            return delay != null ? DurationFactory.ofMillis(delay.longValue()) : DurationFactory.ofSeconds(30);
        }
        // Variant 1 has no branch here and takes the TaskSpec default.
        return super.getRetryInterval();
    }
}
