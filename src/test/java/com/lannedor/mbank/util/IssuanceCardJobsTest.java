/*
 * Runs IssuanceCardUtil against a BankServer started before and stopped after each test, and runs
 * TagUtil's migration against the Sugar database. The issuance tests pass a MethodChannel.Result
 * that records success or error into an AtomicReference, then poll it while advancing the main
 * looper, since the answer may arrive later through posted callbacks. A login token fetched over
 * HTTP is placed in SettingManager before the list is requested.
 */
package com.lannedor.mbank.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.IssuanceCard;
import com.lannedor.mbank.databaseModel.TagTransaction;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.util.transaction.TagUtil;
import com.lannedor.standin.BankServer;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.MethodChannel;

/**
 * Card reissue: the issuance list from the stand-in card-issue service (after a login) into the
 * IssuanceCard table and the card's reissue status; no login token gives the module an error. The
 * splash screen's tag move into the transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class IssuanceCardJobsTest {
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start(RuntimeEnvironment.getApplication().getString(R.string.base_server_url));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(AtomicReference<Object> answer) throws Exception {
        // At most 100 rounds, each advancing the Robolectric clock by 100 ms and sleeping 50 ms of
        // real time, so the wait ends after about 5 s real time or as soon as an answer is set.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Success stores the result and error stores an Exception built from the message, so the
     * answer's type tells the outcome; notImplemented stores nothing and lets waitFor run out.
     */
    private static MethodChannel.Result into(AtomicReference<Object> answer) {
        return new MethodChannel.Result() {
            public void success(Object result) { answer.set(result); }
            public void error(String code, String message, Object details) { answer.set(new Exception(message)); }
            public void notImplemented() { }
        };
    }

    /**
     * The bearer token the bank gives at login, as EnterPasswordActivity stores it.
     */
    private static String loginToken() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication()
                .getString(R.string.base_server_url) + "UserService/loginV2").openConnection();
        // Enabling output makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{\"username\":\"sara\",\"password\":\"Sara1234\"}".getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and throws on an HTTP error status, which
        // fails the test before any module call.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("bearer_token").getAsString();
        }
    }

    @Test
    public void issuanceListIsStoredAndGivesTheCardItsReissueStatus() throws Exception {
        SettingManager.getInstance().setJWToken(loginToken());
        AtomicReference<Object> answer = new AtomicReference<>();
        IssuanceCardUtil.getInstance().getLatestCardsIssuedList(into(answer));
        waitFor(answer);

        // The message argument shows what came back, such as an Exception, when the answer is not
        // a String.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof String);
        IssuanceCard stored = AppDataSource.getInstance().getIssuanceCardByByDepositNum("100-10-1001-1");
        // 7 is the issuance id the server returns for that deposit number.
        assertEquals(7, stored.getIssuanceId());
        assertTrue(AppPref.isIssueListServiceBeenCalledOnce());
        // A card with the same deposit number, which the status checks match to the stored
        // issuance row.
        AccountCard card = new AccountCard();
        card.setDepositNumber("100-10-1001-1");
        assertTrue(IssuanceCardUtil.getInstance().isStatus5678(card));
        assertFalse(IssuanceCardUtil.getInstance().isStatus1234(card));
    }

    @Test
    public void withoutALoginTokenTheModuleGetsAnError() throws Exception {
        SettingManager.getInstance().setJWToken(null);
        AtomicReference<Object> answer = new AtomicReference<>();
        IssuanceCardUtil.getInstance().getLatestCardsIssuedList(into(answer));
        // Checked without waitFor: with no token, the error is reported before the call returns.
        assertTrue(answer.get() instanceof Exception);
        assertFalse(AppPref.isIssueListServiceBeenCalledOnce());
    }

    @Test
    public void oldTagRowsMoveIntoTheirTransactionOnce() {
        // The transaction already carries food, which the old rows repeat alongside rent.
        TransactionHistory transaction = new TransactionHistory();
        transaction.setTags(new String[]{"food"});
        long id = transaction.save();
        new TagTransaction(id, 1L, "rent", "home").save();
        new TagTransaction(id, 2L, "food", "daily").save();

        TagUtil.getInstance().migrateIfRequired();

        // Tags merge with the existing ones first and the new ones after, keeping food once:
        // {food, rent}.
        assertArrayEquals(new String[]{"food", "rent"}, SugarRecord.findById(TransactionHistory.class, id).getTags());
        assertEquals(0, SugarRecord.count(TagTransaction.class));
        // A row saved after the migration stays, so the second call does nothing.
        new TagTransaction(id, 3L, "late", "x").save();
        TagUtil.getInstance().migrateIfRequired();
        assertEquals(1, SugarRecord.count(TagTransaction.class));
    }
}
