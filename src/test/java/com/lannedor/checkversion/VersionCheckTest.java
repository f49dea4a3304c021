package com.lannedor.checkversion;

import static org.junit.Assert.assertEquals;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.farsitel.bazaar.IUpdateCheckService;
import com.google.android.material.snackbar.Snackbar;
import com.lannedor.mbank.versioning.VersioningUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** C1: the store's answer decides whether the dashboard prompts for the update; the binding is released. */
    private Snackbar checkWithStoreAnswer(final long storeVersion) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity.setContentView(new FrameLayout(activity));
        VersioningUtil.newVersionSnackBar = null;
        Intent bind = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND").setPackage("com.farsitel.bazaar");
        final AtomicReference<String> asked = new AtomicReference<>();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.farsitel.bazaar", "UpdateCheckService"),
                new IUpdateCheckService.Stub() {
                    @Override
                    public long getVersionCode(String packageName) {
                        asked.set(packageName);
                        return storeVersion;
                    }
                });
        VersioningUtil.checkVersion(activity, true);
        waitFor(() -> shadowOf(app).getUnboundServiceConnections().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName(), asked.get());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        return VersioningUtil.newVersionSnackBar;
    }

    @Test
    public void storeWithNewerVersionPromptsForUpdate() throws Exception {
        assertNotNull(checkWithStoreAnswer(120));
    }

    @Test
    public void storeWithoutUpdateStaysSilent() throws Exception {
        assertNull(checkWithStoreAnswer(-1));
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
        waitFor(() -> loaded.get() != null);
        assertNotNull(loaded.get());
        assertNotNull(view.getDrawable());
        assertTrue(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
