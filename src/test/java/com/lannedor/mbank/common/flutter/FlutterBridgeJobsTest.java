/*
 * setUp stores one account in AccountManager, creates a FlutterEngine, hands it to
 * FlutterMethodCallHandler and registers the handler's channels against a plain Activity, so every
 * test starts with one deposit and an engine ready to answer. call() sends a MethodCall as Dart
 * would and returns the reply, but only accepts a reply given before the handler returns. Tests
 * that check side effects alone pass a bare Answer instead. The last test replaces the engine
 * field with the contacts tab's cached engine, so later call() uses go there.
 */
package com.lannedor.mbank.common.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.FragmentContainerActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.standin.BankServer;
import com.orm.SugarRecord;

import org.spongycastle.pkcs.PKCS10CertificationRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter bridge: the channels that FlutterMethodCallHandler registers on the engine
 * answer the calls a Dart module sends, each test playing one module's part.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeJobsTest {
    private FlutterEngine engine;
    private Activity activity;

    /** Keeps what the handler answered. */
    private static final class Answer implements MethodChannel.Result {
        /**
         * answered is kept apart from value because a successful reply may be null, as the
         * error-report calls expect.
         */
        Object value;
        boolean answered;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // A handler error or an unknown method fails the test at once, with the code and
            // message in the failure.
            throw new AssertionError(errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("not implemented");
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().setAccount(new AccountCard("100-10-1001-1", "", "", "Current", "",
                "IR230590000000100101001001", 0L, 52000000L, 0L, false, "sara"));
        engine = new FlutterEngine(app);
        FlutterMethodCallHandler.setFlutterEngine(engine);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration must report true, or the test stops before any channel is used.
        assertTrue(FlutterMethodCallHandler.INSTANCE.setMethodCallHandler(activity));
    }

    /**
     * Takes keys at even positions and values at odd ones: args("a", 1, "b", 2) gives {a=1, b=2},
     * and an odd count throws on reading past the last key.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private Object call(String channel, String method, Map<String, Object> arguments) {
        Answer answer = new Answer();
        engine.getDartExecutor().handleMethodCallFromDart(channel, new MethodCall(method, arguments), answer);
        // A handler that replies later, or never, fails here rather than passing back null.
        assertTrue(method + " answered", answer.answered);
        return answer.value;
    }

    @Test
    public void depositAverageListsTheDeposits() {
        List<?> accounts = (List<?>) call("flutter.native/deposit_average", "getAccounts", null);
        assertEquals(1, accounts.size());
        // The one account from setUp is the only deposit listed, keyed by deposit_number.
        assertEquals("100-10-1001-1", ((Map<?, ?>) accounts.get(0)).get("deposit_number"));
    }

    @Test
    public void paymentStoresTheBalanceDartReportsAndRefusesZero() {
        Map<String, Object> args = new HashMap<>();
        args.put("depositNumber", "100-10-1001-1");
        // The balance travels as a string: 0 is refused with false, while 2500 is accepted and
        // stored as the long 2500 on the account.
        args.put("balance", "0");
        assertEquals(false, call("flutter.native/payment", "updateBalance", args));

        args.put("balance", "2500");
        assertEquals(true, call("flutter.native/payment", "updateBalance", args));
        assertEquals(2500L, AccountManager.getInstance().getAccountByDepositNumber("100-10-1001-1").getLastBalance());
    }

    /** The module's error report is taken and answered, also one with a message only. */
    @Test
    public void moduleErrorIsReported() {
        assertNull(call("flutter.native/flutter_module", "flurryLogError",
                args("message", "null check", "exception", "TypeError", "errorId", "E12")));
        // A null success is the expected answer, both with the full set of fields and with only
        // the message.
        assertNull(call("flutter.native/flutter_module", "flurryLogError", args("message", "null check")));
    }

    /** The user's name is kept; the receipt opens page 1081 natively and closes the module. */
    @Test
    public void openDepositKeepsTheNameAndOpensTheReceipt() {
        // The reply is not awaited here; only the saved nickname is checked.
        engine.getDartExecutor().handleMethodCallFromDart("flutter.native/online_open_deposit",
                new MethodCall("requestSaveUserFullName", args("userFullName", "Sara Ahmadi")), new Answer());
        assertEquals("Sara Ahmadi", SettingManager.getInstance().getUserNickname());

        assertEquals(true, call("flutter.native/online_open_deposit", "requestOpenDepositReceipt", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        // The native page arrives as the fragment_command extra of FragmentContainerActivity, and
        // the module's activity must be finishing afterwards.
        assertEquals(1081, next.getIntExtra("fragment_command", 0));
        assertTrue(activity.isFinishing());
    }

    /** An invoice link opens inside this app, for the payment result. */
    @Test
    public void loanInvoiceLinkOpensInThisApp() {
        // The reply is not read; what counts is the start-for-result request checked below.
        engine.getDartExecutor().handleMethodCallFromDart("flutter.native/loan",
                new MethodCall("invoiceQrLink", args("invoiceUri", "mbank://invoice?id=77")), new Answer());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FlutterMethodCallHandler.REQUEST_PAYMENT, started.requestCode);
        assertEquals("mbank://invoice?id=77", started.intent.getDataString());
        // The intent is limited to this app's package, so the link resolves to an activity here
        // and its result comes back under REQUEST_PAYMENT.
        assertEquals(activity.getPackageName(), started.intent.getPackage());
    }

    /** A gift payment is kept pending, then done with the bank's reference number and balance. */
    @Test
    public void giftPaymentIsPendingThenDone() {
        // The reply is cast to Long, so the handler must return the row id as a long.
        long id = (Long) call("flutter.native/gift", "savePendingTransaction", args("TYPE_ID", 1, "TITLE", "gift",
                "DATA", "{}", "AMOUNT", 500000, "DATE", 1766052000000L, "TRACK_ID", "trk-1", "TARGET", "09120000001",
                "SOURCE_NUM", "100-10-1001-1", "SOURCE_TYPE", 1));
        assertEquals(TransactionStatus.PENDING, SugarRecord.findById(TransactionHistory.class, id).getStatus());

        // The id saved above selects the row; the reference number and balance are written to it,
        // and its status moves from PENDING to DONE.
        assertEquals(true, call("flutter.native/gift", "saveReferenceNumAndBalance",
                args("transactionId", id, "refNum", "884412", "balance", 51500000L)));
        TransactionHistory done = SugarRecord.findById(TransactionHistory.class, id);
        assertEquals(TransactionStatus.DONE, done.getStatus());
        assertEquals("884412", done.getReferenceNumber());
        assertEquals(51500000L, done.getBalance());
    }

    /** An owner name the module learnt is cached and read back by number. */
    @Test
    public void coreCachesTheOwnerName() {
        // Both reads, over the channel and through AppDataSource, must see the same cached owner
        // name.
        assertEquals(true, call("flutter.native/flutter_core", "updateOwner",
                args("number", "6037991199500011", "ownerName", "Reza Karimi", "numberTypeName", "CARD")));
        assertEquals("Reza Karimi", call("flutter.native/flutter_core", "getOwnerFromCacheTable",
                args("number", "6037991199500011")));
        assertEquals("Reza Karimi", AppDataSource.getInstance().getOwnerNameFromCacheTable("6037991199500011"));
    }

    /** Pichak lists the deposits, digitalSignature signs a request, commons keeps the session. */
    @Test
    public void pichakSignatureAndCommonsChannelsAnswer() throws Exception {
        // List equality compares elements, so any list holding just the setUp deposit passes.
        assertEquals(List.of("100-10-1001-1"), call("flutter.native/pichak", "getDepositNumbers", null));

        Map<?, ?> csr = (Map<?, ?>) call("flutter.native/digitalSignature", "requestCrs",
                args("fullName", "Sara Ahmadi", "provinceName", "Tehran"));
        PKCS10CertificationRequest request =
                new PKCS10CertificationRequest(Base64.decode((String) csr.get("csr"), Base64.NO_WRAP));
        assertTrue(request.getSubject().toString().contains("CN=Sara Ahmadi"));
        assertNotNull(csr.get("PrivateKey"));

        // The session id the module sets becomes the general session id that SessionIdManager
        // hands out.
        assertEquals("done", call("flutter.native/commons", "updateSession", args("sessionId", "s-42")));
        assertEquals("s-42", call("flutter.native/commons", "getSession", null));
        assertEquals("s-42", SessionIdManager.getInstance().getGeneralSessionId());
    }

    /**
     * From the start: the contacts tab's core module refreshes the cards the bank listed at
     * the login; the payment module's bank cards leave out the other bank's card.
     */
    @Test
    public void cardListsHoldTheCardsTheBankListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BankServer server = BankServer.start(app.getString(R.string.base_server_url));
        try {
            // From here the app runs against this server, so the cards checked below come from its
            // answer at login.
            MainActivity main = AppStart.registeredStart(app, server);
            main.openFragment(1051, null);   // the contacts tab embeds the core module
            // The contacts tab's engine appears in the cache later, so the test waits for it and
            // then makes it the engine call() uses.
            AppStart.waitFor(() -> FlutterEngineCache.getInstance().get("core_engine_contact") != null);
            engine = FlutterEngineCache.getInstance().get("core_engine_contact");
            Answer refreshed = new Answer();
            engine.getDartExecutor().handleMethodCallFromDart("flutter.native/flutter_core",
                    new MethodCall("refreshCardDepositList", null), refreshed);
            // refreshCardDepositList replies later, so it is sent with its own Answer and awaited
            // instead of going through call().
            AppStart.waitFor(() -> refreshed.answered);
            String cards = (String) refreshed.value;
            assertTrue(cards.contains("\"pan\":\"6393461000000014\"") && cards.contains("\"expireDate\":\"0812\""));
            assertTrue(cards.contains("\"pan\":\"6037991000000012\""));
            // This call goes to the contacts engine; with accessBankCard true only one card is
            // left, the one the first check found with its expiry.
            List<?> bankCards = (List<?>) call("flutter.native/payment", "filteredDepositCards", args("accessBankCard", true));
            assertEquals(1, bankCards.size());
            assertTrue(bankCards.get(0).toString().contains("6393461000000014"));
        } finally {
            // Stopped in finally, so a failed check still releases the server.
            server.stop();
        }
    }
}
