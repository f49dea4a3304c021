/*
 * Schedules NotificationBuildTask for one NotificationMessage, with retry settings read from the
 * notification storage on every call. These are a backoff delay that defaults to 20 seconds when
 * the stored value is negative, an attempt limit, and a backoff policy that defaults to linear.
 * Existing work is replaced, and the tag is taken from the message.
 */
package app.work;

import prefs.StoredEnum;

import app.time.Duration;

import app.util.DurationFactory;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.tasks.NotificationBuildTask;

import kotlin.jvm.internal.ClassReference;

import kotlin.jvm.internal.Intrinsics;
import runtime.PublishStatus;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;

public final class NotificationBuildWork extends BaseWork {
    public final NotificationMessage message;

    @Override
    public Duration getSourceId() {
        MetrixStorage storage = (MetrixStorage) lazyStorage.getValue();
        Intrinsics.checkNotNullParameter(storage, "<this>");
        Object value = storage.createStoredString("notif_build_backoff_delay").get();
        // Negative stored delays fall back to the default
        Long deadlineMillis = (Long) (((Number) value).longValue() < 0L ? null : value);
        // A stored 2500 gives a 2.5-second delay, while a stored -3 gives the 20-second default.
        if (deadlineMillis != null) {
            return DurationFactory.ofMillis(deadlineMillis.longValue());
        }
        return DurationFactory.ofSeconds(20L);
    }

    @Override
    public int getMaxAttempts() {
        MetrixStorage storage = (MetrixStorage) lazyStorage.getValue();
        Intrinsics.checkNotNullParameter(storage, "<this>");
        Object obj = storage.createStoredInt(8, "notif_build_max_attempts").get();
        return ((Number) obj).intValue();
    }

    @Override
    public ExistingWorkPolicy getExistingPolicy() {
        return ExistingWorkPolicy.REPLACE;
    }

    @Override
    public BackoffPolicy getRetryPolicy() {
        MetrixStorage storage = (MetrixStorage) lazyStorage.getValue();
        Intrinsics.checkNotNullParameter(storage, "<this>");
        // LINEAR is handed to the stored enum as its default value.
        Object obj = new StoredEnum(storage, "notif_build_backoff_policy", BackoffPolicy.LINEAR, BackoffPolicy.class, 20, false).read();
        return (BackoffPolicy) obj;
    }

    @Override
    public ClassReference getDispatcher() {
        return PublishStatus.factory.getKotlinClass(NotificationBuildTask.class);
    }

    @Override
    public String getTag() {
        String str = this.message.tag;
        // A null or blank tag falls back to messageId, so tag "promo" yields "promo", while a tag
        // of "  " or null yields the message id.
        return (str == null || text.StringUtils.isBlank(str)) ? this.message.messageId : this.message.tag;
    }

    public NotificationBuildWork(NotificationMessage message) {
        super();
        // Rejecting a null message here lets getTag dereference message without a check.
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }
}
