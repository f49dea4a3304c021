/*
 * Sets up app-wide state when the process starts. It loads a native library, builds the dependency
 * component, loads five font weights from assets, then initializes Persian text rendering, the
 * Sugar database context, the night-mode setting and Flurry analytics. The fonts and component
 * live in static fields, so getTypeFace and getComponent return null until onCreate has run. An
 * activity lifecycle tracker keeps the static isInBackground flag up to date for other code to
 * read.
 */
package com.lannedor.mbank;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.lannedor.mbank.core.di.AppComponent;
import com.lannedor.mbank.core.di.DaggerAppComponent;
import com.lannedor.mbank.di.DependencyInjection;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.persiantext.PersianText;
import com.flurry.android.FlurryAgent;
import com.orm.SugarContext;

import org.jetbrains.annotations.NotNull;

public class MBankApplication extends Application {

    public static final String sharedPreferenceKey = "MBank";
    public static Context appContext;
    public static AppComponent appComponent;
    private static Typeface yekanBTypeface;
    private static Typeface yekanEBTypeface;
    private static Typeface yekanLTypeface;
    private static Typeface yekanMTypeface;
    private static Typeface yekanNTypeface;
    public static boolean isInBackground = false;
    private DependencyInjection dependencyInjection = new DependencyInjection();

    static {
        // Runs once when the class is loaded, before attachBaseContext or onCreate, so native
        // methods are available from the start; it throws if the library is not packaged.
        System.loadLibrary("native-lib");
    }

    private void buildComponent() {
        // Built only once per process; later calls keep the existing component.
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder()
                    .setapp(this)
                    .build();

        }


    }

    public static AppComponent getComponent() {
        return appComponent;
    }

    public static DependencyInjection getDependencyInjection(Context context) {
        // Works only with a context from this app, because its application context is cast to
        // MBankApplication.
        MBankApplication application = (MBankApplication) context.getApplicationContext();
        return application.dependencyInjection;
    }


    /**
     * Unmatched font types, including any added later, fall back to the normal weight.
     */
    public static Typeface getTypeFace(FontType fontType) {
        switch (fontType) {
            case LIGHT:
                return yekanLTypeface;
            case MEDIUM:
                return yekanMTypeface;
            case BOLD:
                return yekanBTypeface;
            case EXTRA_BOLD:
                return yekanEBTypeface;
            default:
                return yekanNTypeface;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate so that classes in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        buildComponent();
        appContext = getApplicationContext();
        yekanLTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/yekan_l.ttf");
        yekanMTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/yekan_m.ttf");
        yekanNTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/yekan_n.ttf");
        yekanBTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/yekan_b.ttf");
        yekanEBTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/yekan_eb.ttf");
        // Needs the light typeface, so it must stay after the font loading above.
        PersianText.Instance.init(this, getTypeFace(FontType.LIGHT),true);
        SugarContext.init(this);

        AppCompatDelegate.setDefaultNightMode(AppPref.getThemeMode());
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withLogLevel(Log.VERBOSE)
                .withCaptureUncaughtExceptions(true)
                .build(this, BuildConfig.Flurry_api_key);
    }

    private void initTracker() {
    }

    /**
     * Counts activities between resume and pause; isInBackground turns true when the count drops
     * to zero and false when the next activity resumes.
     */
    public static class AppLifecycleTracker implements ActivityLifecycleCallbacks {
        private int numStarted = 0;

        private AppLifecycleTracker() {
        }

        @Override
        public void onActivityCreated(@NonNull @NotNull Activity activityLifecycleCallbacks, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activityLifecycleCallbacks) {

        }

        @Override
        public void onActivityResumed(@NonNull @NotNull Activity activityLifecycleCallbacks) {
            if (numStarted == 0) {
                isInBackground = false;
            }
            numStarted++;
        }

        @Override
        public void onActivityPaused(@NonNull @NotNull Activity activityLifecycleCallbacks) {
            // Moving from one activity to another pauses the first before resuming the second, so
            // the flag is briefly true in between. The count goes 1 → 0 and sets the flag true,
            // then the resume at 0 sets it false and the count becomes 1.
            --numStarted;
            if (numStarted == 0) {
                isInBackground = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activityLifecycleCallbacks) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull @NotNull Activity activityLifecycleCallbacks, @NonNull @NotNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull @NotNull Activity activityLifecycleCallbacks) {

        }
    }
}
