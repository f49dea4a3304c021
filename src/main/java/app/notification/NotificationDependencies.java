/*
 * Bundles the Android context, sound settings, stats handler, sound resolver, storage and Moshi
 * holder into one immutable object, so notification code can receive its collaborators as a single
 * value. Kotlin's parameter checks reject a null for any of the six arguments before any field is
 * assigned.
 */
package app.notification;

import android.content.Context;

import download.SoundResolver;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.MoshiHolder;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationDependencies {
    public final Context context;
    public final NotificationSoundConfig settings;
    public final NotificationStats errorHandler;
    public final SoundResolver fileDownloader;
    /**
     * Despite its name, this field holds the storage object passed as notificationConfig, not a
     * parsed configuration.
     */
    public final MetrixStorage notificationConfig;
    public final MoshiHolder moshi;

    public NotificationDependencies(Context context, NotificationSoundConfig notificationSettings, NotificationStats errorHandler, SoundResolver fileDownloader, MetrixStorage notificationConfig, MoshiHolder moshi) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(notificationSettings, "notificationSettings");
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
        Intrinsics.checkNotNullParameter(fileDownloader, "fileDownloader");
        Intrinsics.checkNotNullParameter(notificationConfig, "notificationConfig");
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.context = context;
        // The constructor argument notificationSettings is kept under the shorter field name
        // settings.
        this.settings = notificationSettings;
        this.errorHandler = errorHandler;
        this.fileDownloader = fileDownloader;
        this.notificationConfig = notificationConfig;
        this.moshi = moshi;
    }
}
