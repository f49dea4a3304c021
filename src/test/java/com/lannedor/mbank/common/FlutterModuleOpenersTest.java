/*
 * Each test runs against a BankServer started on the app's base server URL, with a phone number
 * set in SettingManager and a MainActivity built through Robolectric. An opener is triggered
 * first. started() then turns the start-for-result request it produced into a running
 * FlutterActivity and fetches that activity's engine from FlutterEngineCache. dart() plays the
 * module by calling one method on one channel of that engine. The order matters, because each step
 * reads what the previous one left behind.
 */
package com.lannedor.mbank.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lannedor.mbank.R;
import com.lannedor.mbank.common.flutter.BaseFlutterActivity;
import com.lannedor.mbank.common.flutter.FlutterActivity;
import com.lannedor.mbank.common.flutter.FlutterMethodCallHandler;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.transaction.HesabetUtil;
import com.lannedor.standin.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter modules opened from the app (Hesabet receipt, institution payment, gift
 * card, online loan): the opener starts FlutterActivity on its engine and route, and the module
 * started there gets its start data through its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterModuleOpenersTest {
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stopped again in tearDown, so each test gets its own server.
        server = BankServer.start(app.getString(R.string.base_server_url));
        // Set before MainActivity is built; the institution test expects this exact number back in
        // the commons start data.
        SettingManager.getInstance().setPhoneNumber("09121234567");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the FlutterActivity the opener asked for and returns its engine, checking its route. */
    private FlutterEngine started(String route) {
        // Runs posted work, including work posted with a delay of up to one second, so the
        // opener's start request exists before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The opener must use a start-for-result call; otherwise this is null and the next line
        // throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = request.intent;
        assertEquals(FlutterActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(FlutterActivity.class, intent).setup();
        // The engine is looked up only after setup, so it must be cached under the name carried in
        // the intent by the time FlutterActivity is created.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(intent.getStringExtra(BaseFlutterActivity.EXTRA_ENGINE_NAME));
        assertEquals(route, engine.getNavigationChannel().getInitialRoute());
        return engine;
    }

    /** What the module gets for a call on its channel. */
    private static Map<?, ?> dart(FlutterEngine engine, String channel, String method) {
        // A one-element array lets the anonymous callback hand its value out. It is read straight
        // after the call, so only a handler that replies before returning gives a map; otherwise
        // null comes back.
        Object[] answer = new Object[1];
        engine.getDartExecutor().handleMethodCallFromDart(channel, new MethodCall(method, null), new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { throw new AssertionError(message); }
            public void notImplemented() { throw new AssertionError(method); }
        });
        return (Map<?, ?>) answer[0];
    }

    @Test
    public void hesabetOpensAReceiptOnce() {
        TransactionHistory row = new TransactionHistory();
        row.setTitle("rent");
        row.setTrackId("trk-77");
        // The row id returned here is what openReceipt gets, and the module's start data must
        // contain this row's track id.
        long id = row.save();

        HesabetUtil.openReceipt(activity, id, 1);
        FlutterEngine engine = started("receipt");
        Map<?, ?> data = dart(engine, "flutter.native/hesabet", "requestHesabetInitialData");
        assertTrue(String.valueOf(data.get("receipt")).contains("trk-77"));
        assertEquals(1, data.get("receiptType"));
        // A second request on the same engine finds no receipt, so the receipt is handed over only
        // once.
        assertNull(dart(engine, "flutter.native/hesabet", "requestHesabetInitialData").get("receipt"));
    }

    @Test
    public void institutionPaymentOpensTheCoreModule() {
        activity.openFragment(1080, null);
        Map<?, ?> data = dart(started("institution"), "flutter.native/commons", "requestCommonInitialData");
        assertEquals(AppPref.getBaseUrl(), data.get("baseUrl"));
        assertEquals("09121234567", data.get("phoneNumber"));
    }

    @Test
    public void giftCardOpensTheGiftModule() {
        activity.openFragment(1066, null);
        Map<?, ?> data = dart(started("gift"), "flutter.native/gift", "requestGiftInitialData");
        assertEquals(AppPref.getGiftBaseUrl(), data.get("baseUrl"));
        assertEquals(SettingManager.getInstance().getPhoneNumber(), data.get("payerMobileNumber"));
        // The gift module gets the phone number only under payerMobileNumber, not under the key
        // the commons data uses.
        assertNull(data.get("phoneNumber"));
    }

    @Test
    public void onlineLoanOpensVamkade() {
        activity.openFragment(1077, null);
        Map<?, ?> data = dart(started("loan"), "flutter.native/loan", "requestLoanInitialData");
        assertEquals("vamkade", data.get("initialRouteData"));
        assertEquals(AppPref.getLoanBaseUrl(), data.get("baseUrl"));
    }

    /** A module page that the system brings back after the process was lost, with no engine set, restarts from the splash. */
    @Test
    public void modulePageWithoutAnEngineRestartsFromTheSplash() throws Exception {
        // The static field is cleared through reflection, putting the handler in the state it has
        // after the process is lost.
        Field engine = FlutterMethodCallHandler.class.getDeclaredField("flutterEngine");
        engine.setAccessible(true);
        engine.set(null, null);
        Intent restored = new Intent(activity, FlutterActivity.class)
                .putExtra(BaseFlutterActivity.EXTRA_ENGINE_NAME, "core_engine").putExtra(BaseFlutterActivity.INITIAL_ROUTE, "institution");
        FlutterActivity page = Robolectric.buildActivity(FlutterActivity.class, restored).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
