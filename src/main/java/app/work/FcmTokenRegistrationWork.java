/*
 * Configures the one-time scheduling of FcmTokenRegistrationTask. It asks for existing work to be
 * replaced, uses a fixed tag, and takes its backoff delay and backoff policy from values kept in
 * the notification storage, falling back to 30 seconds and exponential backoff.
 */
package app.work;

import prefs.StoredEnum;

import app.time.Duration;

import app.util.DurationFactory;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask;

import kotlin.jvm.internal.ClassReference;

import kotlin.jvm.internal.Intrinsics;
import runtime.PublishStatus;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;

public final class FcmTokenRegistrationWork extends BaseWork {

    @Override
    public ClassReference getDispatcher() {
        return PublishStatus.factory.getKotlinClass(FcmTokenRegistrationTask.class);
    }

    @Override
    public Duration getSourceId() {
        // lazyStorage is built on STORAGE_PROVIDER, whose invoke throws NotificationException when
        // no notification component is registered.
        MetrixStorage storage = (MetrixStorage) lazyStorage.getValue();
        Intrinsics.checkNotNullParameter(storage, "<this>");
        Object value = storage.createStoredString("registration_backoff_delay").get();
        // Negative stored delays fall back to the default
        Long deadlineMillis = (Long) (((Number) value).longValue() < 0L ? null : value);
        // A stored 5000 becomes a 5-second delay, while a stored -1 turns into null above and
        // yields the 30-second default.
        if (deadlineMillis != null) {
            return DurationFactory.ofMillis(deadlineMillis.longValue());
        }
        return DurationFactory.ofSeconds(30L);
    }

    @Override
    public ExistingWorkPolicy getExistingPolicy() {
        return ExistingWorkPolicy.REPLACE;
    }

    @Override
    public BackoffPolicy getRetryPolicy() {
        MetrixStorage storage = (MetrixStorage) lazyStorage.getValue();
        Intrinsics.checkNotNullParameter(storage, "<this>");
        // EXPONENTIAL is handed to the stored enum as its default value.
        Object obj = new StoredEnum(storage, "registration_backoff_policy", BackoffPolicy.EXPONENTIAL, BackoffPolicy.class, 20, false).read();
        return (BackoffPolicy) obj;
    }

    @Override
    public String getTag() {
        return "metrix_fcm_token_registration_one_time";
    }
}
