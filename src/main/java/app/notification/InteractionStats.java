/*
 * Holds a message id with its publish, click and APK-download times, any of which may be null, and
 * gives value equality over all four fields. The five-argument constructor nulls the times picked
 * by mask bits. copy builds a new instance that keeps the id and publish time and keeps or
 * replaces the other two times by mask bits.
 */
package app.notification;

import app.time.Duration;

import kotlin.jvm.internal.Intrinsics;

/**
 * Object containing statistics of a [NotificationMessage] type.
 *
 * @property publishTime the time of publish of the message
 * @property clickTime the time of clicking the message, may be null
 * @property apkDownloadTime the time of downloading message APK, may be null
 */
public final class InteractionStats {
    public final Duration publishTime;
    public final Duration clickTime;
    public final Duration apkDownloadTime;

    public final String messageId;


    public InteractionStats(String messageId, Duration duration, Duration duration2, Duration duration3) {
        this.messageId = messageId;
        this.publishTime = duration;
        this.clickTime = duration2;
        this.apkDownloadTime = duration3;

    }

    /**
     * Bits 2, 4 and 8 null the publish, click and APK times; for example mask 6 keeps only
     * apkTime, and mask 0 keeps all three.
     */
    public InteractionStats(String messageId, Duration time, Duration clickTime, Duration apkTime, int mask) {
        this(
                messageId,
                (mask & 2) != 0 ? null : time,
                (mask & 4) != 0 ? null : clickTime,
                (mask & 8) != 0 ? null : apkTime
        );
    }

    /**
     * Here a set bit keeps the old value: bit 4 keeps clickTime and bit 8 keeps apkDownloadTime,
     * otherwise t1 and t2 are used. For example, mask 4 with t2 = x gives the old click time and
     * APK time x. Bit 2 is ignored, and publishTime is always carried over.
     */
    public static InteractionStats copy(InteractionStats interactionStats, Duration t1, Duration t2, int mask) {
        String messageId = interactionStats.messageId;
        Duration publishTime = interactionStats.publishTime;
        Duration clickTime = (mask & 4) != 0 ? interactionStats.clickTime : t1;
        Duration apkDownloadTime = (mask & 8) != 0 ? interactionStats.apkDownloadTime : t2;

        return new InteractionStats(
                messageId,
                publishTime,
                clickTime,
                apkDownloadTime
        );
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InteractionStats)) {
            return false;
        }

        InteractionStats statsMessage = (InteractionStats) obj;
        if (!Intrinsics.areEqual(messageId, statsMessage.messageId)) {
            return false;
        }
        if (!Intrinsics.areEqual(publishTime, statsMessage.publishTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(clickTime, statsMessage.clickTime)) {
            return false;
        }
        return Intrinsics.areEqual(apkDownloadTime, statsMessage.apkDownloadTime);
    }

    @Override
    public final int hashCode() {
        // Null times hash as 0, but messageId is dereferenced directly, so hashing needs a
        // non-null id.
        return (((((messageId.hashCode() * 31) + (publishTime == null ? 0 : publishTime.hashCode())) * 31) + (clickTime == null ? 0 : clickTime.hashCode())) * 31) + (apkDownloadTime != null ? apkDownloadTime.hashCode() : 0);
    }


    @Override
    public final String toString() {
        return "InteractionStats(messageId=" + messageId + ", publishTime=" + publishTime + ", clickTime=" + clickTime + ", apkDownloadTime=" + apkDownloadTime + ')';
    }
}
