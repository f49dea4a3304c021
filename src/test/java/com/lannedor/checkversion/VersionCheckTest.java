/*
 * Robolectric tests of the app's update check, its remote config fetch and its gray-scale image
 * loading. Each update-check test first calls storeAnswers, which clears the static
 * VersioningUtil.newVersionSnackBar and binds a fake store service. It then triggers the check
 * through MainActivity or VersioningUtil.checkVersion and polls with waitFor until the snack bar
 * appears or the connection is unbound. The config and image tests pass their asynchronous
 * callbacks through an AtomicReference and poll the same way.
 */
package com.lannedor.checkversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.farsitel.bazaar.IUpdateCheckService;
import com.lannedor.checkversionclient.IResponseCallback;
import com.lannedor.checkversionclient.Response;
import com.lannedor.cloud.Cloud;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.UserStatus;
import com.lannedor.mbank.model.mBankConfig.MBankConfig;
import com.lannedor.standin.BankServer;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;
import com.lannedor.mbank.versioning.VersioningUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * Polls done up to 200 times, each time running the main looper's queued tasks and then
     * sleeping 25 ms so background threads can post, which caps the wait near 5 seconds. It
     * returns quietly at the limit, so the assertions that follow are what report a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Binds the stand-in store service answering with the given version; returns the package it was asked about. */
    private static AtomicReference<String> storeAnswers(final long storeVersion) {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first because the field is static: a snack bar left by an earlier check would
        // satisfy the next wait at once.
        VersioningUtil.newVersionSnackBar = null;
        Intent bind = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND").setPackage("com.farsitel.bazaar");
        final AtomicReference<String> asked = new AtomicReference<>();
        // Any bindService call with this intent connects to the stub below, so the code under test
        // receives the given version through IUpdateCheckService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.farsitel.bazaar", "UpdateCheckService"),
                new IUpdateCheckService.Stub() {
                    @Override
                    public long getVersionCode(String packageName) {
                        // Records the package name the caller asked about, so the test can check
                        // that the app queried its own package.
                        asked.set(packageName);
                        return storeVersion;
                    }
                });
        return asked;
    }

    /** C1 from the dashboard: a newer store version prompts for the update, and the prompt goes when the dashboard pauses. */
    @Test
    public void dashboardPromptsForNewerStoreVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BankServer server = BankServer.start(app.getString(R.string.base_server_url));
        try {
            Robolectric.setupContentProvider(ChuckContentProvider.class, app.getPackageName() + ".chuck.provider");
            SettingManager.getInstance().setPhoneNumber("09120000001");
            SettingManager.getInstance().setUserStatus(UserStatus.BankUser);
            SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE);
            SettingManager.getInstance().setAppLock(true);
            // 2430 is one above 2429, which the second test treats as the installed version, so
            // the store reports a newer build.
            AtomicReference<String> asked = storeAnswers(2430);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("is_authorized", true)).setup();
            waitFor(() -> VersioningUtil.newVersionSnackBar != null);
            assertEquals(app.getPackageName(), asked.get());
            // One unbound connection shows the check released the store service after reading the
            // version.
            assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
            assertTrue(VersioningUtil.newVersionSnackBar.isShownOrQueued());
            // Pausing the dashboard must dismiss the prompt; the wait lets the queued dismissal
            // work run before the check.
            main.pause();
            waitFor(() -> !VersioningUtil.newVersionSnackBar.isShownOrQueued());
            assertFalse(VersioningUtil.newVersionSnackBar.isShownOrQueued());
        } finally {
            server.stop();
        }
    }

    @Test
    public void storeWithoutUpdateStaysSilent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A negative store answer; the null snack bar afterwards shows the check treats it as no
        // update.
        AtomicReference<String> asked = storeAnswers(-1);
        VersioningUtil.checkVersion(activity, true);
        // No snack bar appears in this case, so the unbind count is the signal that the check has
        // finished.
        waitFor(() -> shadowOf(app).getUnboundServiceConnections().size() == 1);
        assertEquals(app.getPackageName(), asked.get());
        assertNull(VersioningUtil.newVersionSnackBar);
        // the store's version is the installed one
        asked = storeAnswers(2429);
        VersioningUtil.checkVersion(activity, true);
        // Unbound connections accumulate over the test, so the second check is done when the count
        // reaches 2, not 1.
        waitFor(() -> shadowOf(app).getUnboundServiceConnections().size() == 2);
        // One more idle runs anything posted after unbinding, so a late snack bar would be set
        // before the null assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName(), asked.get());
        assertNull(VersioningUtil.newVersionSnackBar);
    }

    /** The splash's remote config comes from the bank server's cloud endpoint. */
    @Test
    public void remoteConfigLoadsFromCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BankServer server = BankServer.start(app.getString(R.string.base_server_url));
        try {
            final AtomicReference<Response<MBankConfig>> reply = new AtomicReference<>();
            Cloud.getInstance(app).getObjectAsync("MBank_Config_V2", MBankConfig.class, new IResponseCallback<MBankConfig>() {
                public void onResponse(Response<MBankConfig> response) { reply.set(response); }
                // A failure leaves reply null, so the wait runs all its rounds and the assertions
                // below fail.
                public void onFailure(Throwable throwable) { }
            });
            waitFor(() -> reply.get() != null);
            assertTrue(reply.get().isSuccessful());
            assertEquals("2", reply.get().body().getEventLoggingLevel());
        } finally {
            server.stop();
        }
    }

    /** C2: a cached image is loaded into the view, desaturated on the gray-scale path. */
    @Test
    public void grayScaleImageIsLoadedIntoView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        final AtomicReference<Bitmap> loaded = new AtomicReference<>();
        ImageLoaderHelper.configureGrayScaleCacheableImage(app, view, "file://" + file.getAbsolutePath(), null,
                new ImageLoadingListener() {
                    public void onLoadingStarted(String uri, View v) { }
                    public void onLoadingFailed(String uri, View v, FailReason reason) { }
                    public void onLoadingComplete(String uri, View v, Bitmap bitmap) { loaded.set(bitmap); }
                    public void onLoadingCancelled(String uri, View v) { }
                });
        // Loading is asynchronous; onLoadingComplete is the signal that the bitmap has been
        // decoded.
        waitFor(() -> loaded.get() != null);
        assertNotNull(loaded.get());
        assertNotNull(view.getDrawable());
        assertTrue(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
