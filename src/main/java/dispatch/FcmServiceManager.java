/*
 * Keeps the context and manifest holder, plus the ready flag and FirebaseApp that
 * FcmTokenStore.observeTokenState checks.
 */
package dispatch;

import android.content.Context;
import app.notification2.AppManifestHolder;
import kotlin.jvm.internal.Intrinsics;
import com.google.firebase.FirebaseApp;

public final class FcmServiceManager {
    public final Context context;
    public final AppManifestHolder appManifest;
    /**
     * These start as false and null and stay so until assigned; until then, observeTokenState
     * reports UNAVAILABLE.
     */
    public boolean ready;
    public FirebaseApp services;

    public FcmServiceManager(Context context, AppManifestHolder appManifest) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appManifest, "appManifest");
        this.context = context;
        this.appManifest = appManifest;
    }
}
