/*
 * Value class describing an app install that is waiting on a message. It carries the message id,
 * the package name, and optional timing, title, version and last-update data. Only messageId and
 * packageName must be non-null. Equality, hashing and the string form all use all seven fields in
 * declaration order.
 */
package app.notification;

import kotlin.jvm.internal.Intrinsics;

public final class PendingInstall {
    public final String messageId;
    public final String packageName;
    public final durations.Duration timeToInstall;
    public final String notifTitle;
    public final boolean openImmediate;
    public final String existingVersion;
    public final Long lastUpdateTime;

    public PendingInstall(String messageId, String packageName, durations.Duration timeToInstall, String notifTitle, boolean openImmediate, String existingVersion, Long lastUpdateTime) {
        Intrinsics.checkNotNullParameter(messageId, "messageId");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.messageId = messageId;
        this.packageName = packageName;
        this.timeToInstall = timeToInstall;
        this.notifTitle = notifTitle;
        this.openImmediate = openImmediate;
        this.existingVersion = existingVersion;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Compares the fields one by one and stops at the first mismatch. Intrinsics.areEqual treats
     * two nulls as equal, so the nullable fields compare safely.
     */
    @Override
    public final boolean equals(Object input) {
        if (this == input) {
            return true;
        }
        if (!(input instanceof PendingInstall)) {
            return false;
        }
        PendingInstall other = (PendingInstall) input;
        if (!Intrinsics.areEqual(this.messageId, other.messageId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.timeToInstall, other.timeToInstall)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.notifTitle, other.notifTitle)) {
            return false;
        }
        if (this.openImmediate != other.openImmediate) {
            return false;
        }
        if (!Intrinsics.areEqual(this.existingVersion, other.existingVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastUpdateTime, other.lastUpdateTime)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The first two fields seed the hash. From here on, each step adds the next field's hash
        // and multiplies by 31, in the usual 31-based scheme.
        int hash = org.conscrypt.a_2.b(this.messageId.hashCode() * 31, 31, this.packageName);
        durations.Duration duration = this.timeToInstall;
        // A null nullable field contributes 0. For example, a null timeToInstall leaves the hash
        // as the packageName step multiplied by 31.
        int timeHash = (hash + (duration == null ? 0 : duration.hashCode())) * 31;
        String title = this.notifTitle;
        // openImmediate is folded in through the same helper between the title and version steps,
        // so the field order matches equals.
        int titleHash = org.conscrypt.a_2.c((timeHash + (title == null ? 0 : title.hashCode())) * 31, 31, this.openImmediate);
        String version = this.existingVersion;
        int versionHash = (titleHash + (version == null ? 0 : version.hashCode())) * 31;
        Long time = this.lastUpdateTime;
        // The last field is added without a further multiplication by 31, which closes the chain.
        return versionHash + (time != null ? time.hashCode() : 0);
    }

    /**
     * Null fields appear as the text "null", for example existingVersion=null.
     */
    @Override
    public final String toString() {
        return "PendingInstall(messageId=" + this.messageId + ", packageName=" + this.packageName + ", timeToInstall=" + this.timeToInstall + ", notifTitle=" + this.notifTitle + ", openImmediate=" + this.openImmediate + ", existingVersion=" + this.existingVersion + ", lastUpdateTime=" + this.lastUpdateTime + ")";
    }
}
