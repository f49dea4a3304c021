/*
 * Tests the SSO client and the Verification flow against a local BankServer, started on a free
 * port before each test. token, declare and validate wrap each callback API in a CompletableFuture
 * that the listener completes with an outcome array, and answer() runs the main thread until that
 * future is done. SSOUtil and PreferencesManager are then read back to check which tokens were
 * stored. setUp clears the stored preferences so tokens from an earlier test don't carry over.
 */
package com.lannedor.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.UserStatus;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.sabzpardaz.SabzPardazUtil;
import com.lannedor.mbank.util.sso.GiftSso;
import com.lannedor.mbank.util.sso.RecommenderSsoUtil;
import com.lannedor.sso.interfaces.IDeclareMobileNumberListener;
import com.lannedor.sso.interfaces.ISSOListener;
import com.lannedor.sso.interfaces.IValidateMobileNumberListener;
import com.lannedor.sso.model.User;
import com.lannedor.sso.util.PreferencesManager;
import com.lannedor.sso.util.SSOUtil;
import com.lannedor.standin.BankServer;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** S1 token for a scope, S2 mobile verification, S3 forgetting the tokens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SsoTest {

    /**
     * The one mobile used for the SSO user, for declaration and validation, and for the dashboard
     * test's settings.
     */
    private static final String MOBILE = "09120000001";
    private BankServer server;
    private String url;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 lets the OS pick a free port, and the socket is closed before
        // BankServer.start binds it, so the port is only free, not reserved, in between.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        url = "http://127.0.0.1:" + port + "/";
        server = BankServer.start(url);
        app = RuntimeEnvironment.getApplication();
        // Clearing first makes each test start with neither a base token nor a scoped token.
        PreferencesManager.Companion.getInstance(app, null, null).clear();
    }

    @After
    public void tearDown() {
        // server is null when the test has already stopped it, as the unreachable-server test
        // does.
        if (server != null)
            server.stop();
    }

    /**
     * Asks for a token for the scope as user MOBILE; success gives {"ok", token, scope} and
     * failure gives {code, message}, so index 0 always holds the outcome.
     */
    private String[] token(String host, String scope) throws Exception {
        CompletableFuture<String[]> result = new CompletableFuture<>();
        new SSO(app, new User(MOBILE, "Ali", "Rezaei", "uid-1"), host, null, null, null, null)
                .getToken(scope, new ISSOListener() {
                    public void onSuccessfully(String token, String scope) { result.complete(new String[]{"ok", token, scope}); }
                    public void onFailure(String code, String message) { result.complete(new String[]{code, message}); }
                });
        return answer(result);
    }

    /** The SSO client hands its replies to the main thread: runs it until the listener answered. */
    private static <T> T answer(CompletableFuture<T> result) throws Exception {
        // Once waitFor returns with the future done, get with a zero timeout returns at once; if
        // the future were still incomplete it would throw TimeoutException rather than block.
        AppStart.waitFor(result::isDone);
        return result.get(0, TimeUnit.SECONDS);
    }

    private SSOUtil util() {
        // Reads tokens through SSOUtil's shared instance for this application.
        return SSOUtil.Companion.getInstance(app, null, null);
    }

    @Test
    public void scopeTokenAfterLoginThenForgottenOnClear() throws Exception {
        String[] r = token(url, "transaction");
        assertEquals("ok", r[0]);
        assertEquals("transaction", r[2]);
        assertFalse(TextUtils.isEmpty(r[1]));
        // The scoped token is also readable through SSOUtil, and a base token was stored beside
        // it.
        assertEquals(r[1], util().getToken("transaction"));
        assertFalse(TextUtils.isEmpty(util().getToken()));

        // S3: clearing forgets the base and the scoped token.
        assertTrue(PreferencesManager.Companion.getInstance(app, null, null).clear());
        // After the clear, both reads give an empty string rather than null.
        assertEquals("", util().getToken());
        assertEquals("", util().getToken("transaction"));
    }

    @Test
    public void refusedAndUnreachableServerReportTheirCodes() throws Exception {
        // With a stored token the server does not accept, the scoped request is refused and
        // reported as code "2".
        util().setToken("stale-token");
        assertEquals("2", token(url, "gift")[0]);

        // With nothing listening at url the connection fails and the code is "1"; server is set to
        // null so tearDown does not stop it a second time.
        server.stop();
        server = null;
        assertEquals("1", token(url, "gift")[0]);
    }

    /**
     * The outcome is {"ok", id}, {code, message} or {"empty", message}, so index 1 holds the
     * message in the empty-parameter checks.
     */
    private Object[] declare(Verification v, String mobile) throws Exception {
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        v.declareMobileNumber(mobile, new IDeclareMobileNumberListener() {
            public void onSuccessfully(Integer id, Integer status) { result.complete(new Object[]{"ok", id}); }
            public void onFailure(String code, String message) { result.complete(new Object[]{code, message}); }
            public void onEmptyParams(String message) { result.complete(new Object[]{"empty", message}); }
        });
        return answer(result);
    }

    private Object[] validate(Verification v, String mobile, String code) throws Exception {
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        v.validateMobileNumber(mobile, code, new IValidateMobileNumberListener() {
            public void onSuccessfully(String token, Integer status) { result.complete(new Object[]{"ok", token}); }
            public void onFailure(String code, String message) { result.complete(new Object[]{code, message}); }
            public void onEmptyParams(String message) { result.complete(new Object[]{"empty", message}); }
        });
        return answer(result);
    }

    @SuppressWarnings("unchecked")
    private String sentCode(String mobile) throws Exception {
        // Reads the bank's private validationCodes map by reflection to get the code generated for
        // this mobile; the result is null if nothing was declared for it.
        Object bank = server.bank();
        Field f = bank.getClass().getDeclaredField("validationCodes");
        f.setAccessible(true);
        return ((Map<String, String>) f.get(bank)).get(mobile);
    }

    @Test
    public void declareThenValidateStoresTheToken() throws Exception {
        Verification v = new Verification(app, "device-1", url, null, null, null, null);
        assertEquals("ok", declare(v, MOBILE)[0]);
        // Only the message of an empty code is checked, not which listener method reported it.
        assertEquals("Empty validation code", validate(v, MOBILE, "")[1]);
        // A wrong code must not succeed; the test leaves its failure code open.
        assertFalse("ok".equals(validate(v, MOBILE, "000")[0]));

        // Declaring first is what puts a code in validationCodes for sentCode to find.
        Object[] r = validate(v, MOBILE, sentCode(MOBILE));
        assertEquals("ok", r[0]);
        assertNotNull(r[1]);
        // A successful validation stores its token as SSOUtil's base token.
        assertEquals(r[1], util().getToken());

        // An empty device id fails the declaration with this message.
        Verification noDevice = new Verification(app, "", url, null, null, null, null);
        assertEquals("Empty device id", declare(noDevice, MOBILE)[1]);
    }

    /** The dashboard fetches the gift, SabzPardaz, Bankette and recommender tokens through SSO for its user. */
    @Test
    public void dashboardStoresTheServiceTokens() throws Exception {
        // Started at the app's configured base URL, which the dashboard's clients use; it is
        // separate from the per-test server on the random port.
        BankServer bankServer = BankServer.start(app.getString(R.string.base_server_url));
        try {
            // ChuckContentProvider is registered under the package's authority so the app's
            // network logging has a provider to write to.
            Robolectric.setupContentProvider(ChuckContentProvider.class, app.getPackageName() + ".chuck.provider");
            SettingManager.getInstance().setPhoneNumber(MOBILE);
            SettingManager.getInstance().setUserStatus(UserStatus.BankUser);
            SettingManager.getInstance().setRegisterStatus(RegisterStatus.COMPLETE);
            SettingManager.getInstance().setPublicKey("device-public-key");
            SettingManager.getInstance().setAppLock(true);
            // The remote config switches the recommendation slider on (it asks for the recommender token).
            SharedPreferencesUtil.saveString("MBank_Config", "{\"enableSliderRecommendations\":true}");
            SabzPardazUtil.getInstance().init(app);
            Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("is_authorized", true)).setup();
            // Runs at most 100 rounds until all four tokens are present; each round advances the
            // main looper's clock 100 ms and sleeps 50 ms of real time so background requests can
            // finish.
            for (int i = 0; i < 100 && (GiftSso.getToken() == null || RecommenderSsoUtil.getToken() == null
                    || TextUtils.isEmpty(SabzPardazUtil.getInstance().getAccessToken())
                    || TextUtils.isEmpty(SharedPreferencesUtil.getEncryptString("BanketteSsoToken_Encrypted"))); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertNotNull(GiftSso.getToken());
            assertNotNull(RecommenderSsoUtil.getToken());
            assertFalse(TextUtils.isEmpty(SabzPardazUtil.getInstance().getAccessToken()));
            assertFalse(TextUtils.isEmpty(SharedPreferencesUtil.getEncryptString("BanketteSsoToken_Encrypted")));
        } finally {
            bankServer.stop();
        }
    }
}
