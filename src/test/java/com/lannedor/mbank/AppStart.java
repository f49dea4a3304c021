/*
 * The start: runs the app the way Android would, with Robolectric as the host. It starts the
 * stand-in bank server at the base_server_url setting, installs the package with the release
 * certificate (signing/release.cer), launches the package's launcher activity, drives each
 * activity through its lifecycle, follows the activities the app starts (handing results back to
 * the activity that asked for them), and writes a PNG of every screen reached to target/start/.
 * A fresh install is a first-run user; with -Dmbank.start.user=registered the device holds the
 * state of a registered bank user (the seed customer's phone and national code, and the bank's
 * SMS in its inbox). On the login screen it logs in with -Dmbank.start.username /
 * -Dmbank.start.password; terms newer than the accepted ones (the remote config's agreementVersion)
 * it accepts. The tests start the device, the registered user and the login the same
 * way (device, registeredUser, logIn).
 * Run: mvn -B -o test -Dtest=AppStart
 */
package com.lannedor.mbank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.work.impl.WorkManagerImpl;

import app.dispatch3.InAppController;

import com.android.providers.telephony.SmsProvider;
import com.google.gson.JsonObject;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsParser;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.UserStatus;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.standin.BankServer;

import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BankServer server = BankServer.start(app.getString(R.string.base_server_url));
        try {
            device(app);
            if ("registered".equals(System.getProperty("mbank.start.user")))
                registeredUser(app, server);
            run(app, null);
            for (ShadowLog.LogItem item : ShadowLog.getLogs())
                if (item.tag.equals("Initialization") || item.msg.contains("InAppMessageController"))
                    System.out.println("start: log " + item.msg);
        } finally {
            server.stop();
        }
    }

    /** The start of a registered user, as -Dmbank.start.user=registered: the main screen after the login. */
    public static MainActivity registeredStart(Application app, BankServer server) throws Exception {
        device(app);
        registeredUser(app, server);
        return (MainActivity) run(app, MainActivity.class);
    }

    /** Lets the app's threads, server calls and timers run until done holds (at most 20 seconds). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Launches the launcher activity and follows the screens the app opens, accepting newer terms
     * and logging in on the login screen, until none opens another; returns the last. A test names
     * the class of the screen it goes on from (last): the wait there is short and no screenshots
     * are written.
     */
    public static Activity run(Application app, Class<? extends Activity> last) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null)
            ;   // what the test's own set-up opened before the start
        Deque<ActivityController<?>> stack = new ArrayDeque<>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean loggedIn = false;
        Activity activity = null;
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            stack.removeIf(controller -> controller.get().isFinishing());
            if (!stack.isEmpty())
                stack.peek().pause().stop();
            stack.push(launch(next));
            activity = settle(app, stack, last);
            screenshot(activity, screen, last);
            if (activity.getClass().getSimpleName().equals("AgreementActivity")) {
                acceptTerms(activity);
                settle(app, stack, last);
            }
            if (!loggedIn && activity.getClass().getSimpleName().equals("EnterPasswordActivity")) {
                logIn(activity);
                loggedIn = true;
                activity = settle(app, stack, last);
                screenshot(activity, ++screen, last);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * The device as Android hands it to the app: the package installed from the release build, no
     * app store, the manifest's content providers created at start, the device's SMS store, an
     * active network that reaches the internet and the device's id. The app's process is new: it
     * holds no accounts in memory and no SSO login from an earlier test of this JVM (each test has a new database),
     * and its WorkManager is the one its start-up initializer makes.
     */
    public static void device(Application app) throws Exception {
        AccountManager.getInstance().clear();
        com.lannedor.sso.util.PreferencesManager.Companion.getInstance(app, null, null).clear();   // the SSO module's stored login
        WorkManagerImpl.setDelegate(null);
        // its main process (named after the package), where WorkManager runs work
        ShadowApplication.setProcessName(app.getPackageName());
        app.getApplicationInfo().processName = app.getPackageName();
        installWithReleaseCertificate(app);
        // No app store is installed: its update service cannot be bound.
        shadowOf(app).declareActionUnbindable("com.farsitel.bazaar.service.UpdateCheckService.BIND");
        // Android creates the manifest's content providers at start; androidx.startup's runs
        // the start-up initializers (WorkManager's among them).
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers)
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        onlineDevice(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1a9e7d3b4c60");
    }

    /** The package as a device holds it after installing the release build. */
    private static void installWithReleaseCertificate(Application app) throws Exception {
        byte[] der = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
                Files.readAllBytes(Paths.get("signing/release.cer")))).getEncoded();
        Signature[] signatures = {new Signature(der)};
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = signatures;
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(signatures);
    }

    /** A device whose active network reaches the internet (the host's network has no capabilities). */
    private static void onlineDevice(Application app) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * What a device holds after the user has registered with the bank's phone and national code
     * and waits to log in with the bank username: the first login fetches the accounts. The user
     * let the app read SMS; the inbox holds the bank's SMS to that phone: the verification code
     * of the registration, where the app's inbox scan then began, and the bank's messages since.
     */
    public static void registeredUser(Application app, BankServer server) {
        String mobile = System.getProperty("mbank.start.mobile", "09120000001");
        SettingManager settings = SettingManager.getInstance();
        settings.setPhoneNumber(mobile);
        settings.setNationalCode(System.getProperty("mbank.start.national_code", "0012345678"));
        settings.setUserStatus(UserStatus.BankUser);
        settings.setRegisterStatus(RegisterStatus.WAIT_FOR_USERNAME);
        AuthenticationManager.getInstance().setUsername(System.getProperty("mbank.start.username", "sara"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        for (JsonObject sms : server.bank().sentSms(mobile)) {
            ContentValues values = new ContentValues();
            values.put("address", sms.get("address").getAsString());
            values.put("date", sms.get("date").getAsLong());
            values.put("body", sms.get("body").getAsString());
            Uri row = app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
            if (SharedPreferencesUtil.loadLong(SmsParser.LAST_SMS_ID, 0L) == 0L)
                SharedPreferencesUtil.saveLong(SmsParser.LAST_SMS_ID, ContentUris.parseId(row));
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<?> launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Lets the app's threads and server calls finish and its timers fire; a finished activity
     * gives its result to the one below it, which becomes the screen again.
     */
    private static Activity settle(Application app, Deque<ActivityController<?>> stack,
                                   Class<? extends Activity> last) throws Exception {
        for (int i = 0; i < (last != null && last.isInstance(stack.peek().get()) ? 20 : 100)
                && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            runInAppPage();
            Activity top = stack.peek().get();
            if (top.isFinishing() && stack.size() > 1) {
                ShadowActivity finished = shadowOf(top);
                stack.pop();
                ShadowActivity caller = shadowOf(stack.peek().get());
                ShadowActivity.IntentForResult request = caller.getNextStartedActivityForResult();
                if (request != null)
                    caller.receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
                stack.peek().restart().start().postCreate(null).resume().visible();
            }
        }
        return stack.peek().get();
    }

    /**
     * Robolectric's WebView runs no script: as a device's web view would, the host runs the scripts of
     * the in-app message page that the push SDK loaded (Rhino), with the page's bridge as MetrixInApp.
     */
    private static void runInAppPage() throws Exception {
        InAppController controller = InAppMessageControllerFactory_Provider.INSTANCE.provide().getController().controller;
        if (controller == null || controller.view == null || controller.renderer != null || !pagesRun.add(controller))
            return;
        String url = shadowOf(controller.view).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            Scriptable scope = js.initStandardObjects();
            ScriptableObject.putProperty(scope, InAppController.JS_INTERFACE, org.mozilla.javascript.Context.javaToJS(
                    shadowOf(controller.view).getJavascriptInterface(InAppController.JS_INTERFACE), scope));
            for (Matcher script = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL).matcher(html); script.find(); )
                js.evaluateString(scope, script.group(1), url, 1, null);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    private static final Set<InAppController> pagesRun = Collections.newSetFromMap(new WeakHashMap<>());

    /** The terms of a newer version than the user accepted: ticks the box and confirms. */
    private static void acceptTerms(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.rules)).setChecked(true);
        activity.findViewById(R.id.confirm).performClick();
    }

    /** Types the user's name and password on the login screen and sends them. */
    public static void logIn(Activity activity) {
        EditText username = activity.findViewById(R.id.username_edit_text);
        if (username.isEnabled())
            username.setText(System.getProperty("mbank.start.username", "sara"));
        firstEditText(activity.findViewById(R.id.password_layout_container))
                .setText(System.getProperty("mbank.start.password", "Sara1234"));
        activity.findViewById(R.id.commit_button).performClick();
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void screenshot(Activity activity, int screen, Class<? extends Activity> last) throws Exception {
        if (last != null)
            return;
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 854);
        Bitmap bitmap = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screen " + screen + " " + activity.getClass().getName());
    }
}
