/*
 * Drives MainActivity against a local BankServer to check that page ids route to the right account
 * and card fragments. It also tests the static rules those pages use: storing a kala card,
 * rebinding a card face, reading scanner results, mapping suspend reasons and building the chart's
 * account filter. Each test gets a fresh server, started before the activity and stopped
 * afterwards. open() is the shared way to show a page and let the main looper settle before the
 * visible fragment is read.
 */
package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.KalaCard;
import com.lannedor.mbank.enums.IssuanceCardReasonStatus;
import com.lannedor.mbank.fragment.balanceStatement.BalanceFragment;
import com.lannedor.mbank.fragment.chart.PieChartFragment;
import com.lannedor.mbank.fragment.kalaCard.KalaCardActivationFragment;
import com.lannedor.mbank.fragment.kalaCard.KalaCardFragment;
import com.lannedor.mbank.view.TransactionFilter;
import com.lannedor.standin.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;

/**
 * Accounts, balance, cards and the kala card opened
 * through BaseActivity.openFragment against the stand-in bank server, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsCardsJobsTest {
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server listens on the app's own base_server_url so the activity's requests reach it,
        // and it is started first so it already answers when the activity sets up.
        server = BankServer.start(app.getString(R.string.base_server_url));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping it after each test leaves the next setUp free to start a new server on the same
        // address.
        server.stop();
    }

    private Object open(int id) {
        activity.openFragment(id, null);
        // Idling the main looper for two seconds of simulated time lets the fragment transaction
        // and any posted work run before the visible fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity.getVisibleFragment();
    }

    @Test
    public void routerOpensTheAccountAndCardPages() {
        assertTrue(open(1002) instanceof BalanceFragment);
        assertTrue(open(1010) instanceof CardManagementFragment);
        assertTrue(open(1043) instanceof AverageDepositBalanceFragment);
        // Ids 1043 and 1046 both open the average balance page.
        assertTrue(open(1046) instanceof AverageDepositBalanceFragment);
        assertTrue(open(1048) instanceof ClubFragment);
        assertTrue(open(1053) instanceof SuspendCardFragment);
        // Page 1068 depends on stored state: with no KalaCard row it shows activation, and after
        // saveKalaCard the same id shows the card page.
        assertTrue(open(1068) instanceof KalaCardActivationFragment);    // no kala card yet
        // Saving with a null currency stores the first row, which the next lines read back with
        // KalaCard.first.
        KalaCardActivationFragment.saveKalaCard(25000000L, null);
        KalaCard stored = KalaCard.first(KalaCard.class);                // kept with its first balance,
        assertEquals(Long.valueOf(25000000L), stored.getLastBalance());
        assertEquals("IRR", stored.getCurrency());                       // in rials when no currency
        assertTrue(open(1068) instanceof KalaCardFragment);
    }

    /** A card face that showed a blocked card takes the next card's own color when it is bound again. */
    @Test
    public void reboundCardFaceDropsTheBlockedLook() {
        com.lannedor.mbank.view.PaymentCardView face = new com.lannedor.mbank.view.PaymentCardView(activity);
        AccountCard blocked = new AccountCard("100-10-1001-1", "6037991000000011", "123", "Card", "", "", 0L, 0L, 0L, false, "Sara");
        blocked.setCardState("BLOCKED");
        // Binding the blocked card first puts the blocked look on the face, so the second bind has
        // to replace it rather than leave it in place.
        face.setData(blocked);
        AccountCard normal = new AccountCard("100-10-1001-2", "6037991000000029", "456", "Card", "", "", 0L, 0L, 0L, false, "Sara");
        face.setData(normal);
        android.graphics.drawable.Drawable background = face.findViewById(R.id.bg_debitCardView).getBackground();
        assertTrue(background instanceof android.graphics.drawable.ColorDrawable);
        // The background must be a plain ColorDrawable in the normal card's account color, showing
        // that nothing of the blocked state remains.
        assertEquals(normal.getAccountColor(), ((android.graphics.drawable.ColorDrawable) background).getColor());
    }

    /** A merchant code typed in the scanner wins over the QR text it read. */
    @Test
    public void scannerResultPrefersTheTypedMerchantCode() {
        Intent scanned = new Intent().putExtra("ScannerResultMerchantQR", "qr-text");
        assertEquals("qr-text", KalaCardFragment.scanResult(scanned));
        // Once both extras are present the merchant code wins, so 77001 replaces qr-text.
        scanned.putExtra("ScannerResultMerchantCode", "77001");
        assertEquals("77001", KalaCardFragment.scanResult(scanned));
    }

    /** The reason sent to block a card is the issuance reason code; none checked sends nothing. */
    @Test
    public void suspendReasonsAreTheIssuanceReasonCodes() {
        assertEquals(IssuanceCardReasonStatus.MISSING_CARD, SuspendCardFragment.getReason(R.id.suspend_card_reason_missing));
        assertEquals(IssuanceCardReasonStatus.CARD_THEFT, SuspendCardFragment.getReason(R.id.suspend_card_reason_theft));
        // -1 is what a RadioGroup reports when nothing is checked; it maps to null, so no reason
        // is sent.
        assertNull(SuspendCardFragment.getReason(-1));
    }

    /** Filtering the chart by account keeps every transaction type of those accounts. */
    @Test
    public void chartAccountFilterKeepsEveryType() {
        LinkedHashMap<AccountCard, Boolean> accounts = new LinkedHashMap<>();
        TransactionFilter filter = PieChartFragment.accountFilter(accounts);
        // An empty account map still gives a filter with all 15 transaction types switched on;
        // type 6 is sampled as one of them.
        assertEquals(15, filter.getTypeMap().size());
        assertTrue(filter.getTypeMap().get(6));
    }

    /** The card the bank listed is blocked at the bank; another bank's card is not offered. */
    @Test
    public void bankCardIsBlockedAtTheBank() throws Exception {
        // Unlike the other tests, this one runs the registered user's start against the server, so
        // the bank's accounts and cards are loaded first.
        MainActivity main = AppStart.registeredStart(RuntimeEnvironment.getApplication(), server);
        main.openFragment(1053, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View page = main.getVisibleFragment().getView();
        RadioGroup cards = page.findViewById(R.id.suspend_card_cards_group);
        // Only one card is offered, the bank's own card, and its label begins with the number in
        // four-digit groups.
        assertEquals(1, cards.getChildCount());
        assertTrue(((RadioButton) cards.getChildAt(0)).getText().toString().startsWith("6393  4610  0000  0014"));
        ((RadioButton) page.findViewById(R.id.suspend_card_reason_missing)).setChecked(true);
        page.findViewById(com.lannedor.mbank.bankette.R.id.commit_button).performClick();
        // Blocking completes asynchronously, so the test polls until deposit 100-10-1001-1 reports
        // BLOCKED before asserting it.
        AppStart.waitFor(() -> "BLOCKED".equals(AccountManager.getInstance().getAccountByDepositNumber("100-10-1001-1").getCardState()));
        assertEquals("BLOCKED", AccountManager.getInstance().getAccountByDepositNumber("100-10-1001-1").getCardState());
    }
}
