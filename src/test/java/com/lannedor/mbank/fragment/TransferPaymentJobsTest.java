package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.flutter.BaseFlutterActivity;
import com.lannedor.mbank.component.BaseFragmentNavigator;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Cartable;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.bill.NewBillFragment;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.interfaces.OnPrepareCallListener;
import com.lannedor.mbank.transaction.TransferTransaction;
import com.lannedor.mbank.view.PasswordValidationView;
import com.lannedor.standin.BankServer;

import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Transfers, limits, cartable and the payment page, and a bill paid through it,
 * opened through BaseActivity.openFragment against the stand-in bank server, ending on their receipt,
 * and a payment the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferPaymentJobsTest {
    private BankServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BankServer.start(app.getString(R.string.base_server_url));
        // The network clients log through Chuck, whose provider the host does not start by itself.
        Robolectric.setupContentProvider(ChuckContentProvider.class, app.getPackageName() + ".chuck.provider");
        SettingManager.getInstance().setRegisterStatus(RegisterStatus.values()[RegisterStatus.values().length - 1]);
        AuthenticationManager.getInstance().setUsername("sara");
        AppDataSource.getInstance().addDestinationTypeDescription(app);   // seeded by the splash screen
        // Through the app's own write path, which refreshes AccountManager's cache: the cache is a
        // static that outlives a test, while each test gets a new database.
        AccountManager.getInstance().addAccount(new AccountCard("100-10-1001-1", "", "", "Current", "", "IR230590000000100101001001", 0L, 52000000L, 0L, false, "sara"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object open(int id, Bundle bundle) {
        activity.openFragment(id, bundle);
        idle();
        return activity.getVisibleFragment();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets the main looper run until the stand-in server's answer has been handled. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void routerSelectsTheContactsTab() {   // the contacts tab's page (ContactFragmentFlutter, 1011)
        BaseFragmentNavigator navigator = (BaseFragmentNavigator) open(1051, null);
        assertEquals(1011, navigator.getCurrentFragmentId(navigator.getCurrentTab()));
    }

    @Test
    public void transferLimitsAreListedFromTheServer() throws Exception {
        AuthenticationManager.getInstance().setGeneralPassword("Sara1234");   // as the login leaves it
        activity.startFragment(new MoneyTransferRulesFragment());
        idle();
        android.view.ViewGroup rules = (android.view.ViewGroup) ((android.view.ViewGroup) activity.getVisibleFragment().getView()).getChildAt(0);
        waitFor(() -> rules.getChildCount() > 0);
        assertTrue(rules.getChildCount() > 0);
    }

    /**
     * A deposit-to-deposit transfer paid on the payment page; the server refuses an amount
     * above the balance and a wrong password, and the transaction's listener hears the refusal.
     */
    @Test
    public void refusedPaymentsReachTheTransactionListener() throws Exception {
        assertEquals("refused", pay(900000000L, "Sara1234"));
        assertEquals("refused", pay(1000L, "wrong-password"));
        assertEquals("paid", pay(1000L, "Sara1234"));
    }

    /**
     * The cartable page lists the bank's requests; one is opened and approved with a
     * note, and the bank's answer is stored and shown.
     */
    @Test
    public void cartableRequestIsApprovedAtTheBank() throws Exception {
        AuthenticationManager.getInstance().setGeneralPassword("Sara1234");
        RecyclerView list = (RecyclerView) ((CartableFragment) open(1031, null)).getView();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle();
        assertEquals("K-1", Cartable.first(Cartable.class).getCartableId());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        CartableDetailsFragment page = (CartableDetailsFragment) activity.getVisibleFragment();
        page.getView().findViewById(R.id.approve_cartable_action).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(com.lannedor.mbank.bankette.R.id.commit_button).performClick();
        waitFor(() -> Cartable.first(Cartable.class).getStatus() == CartableStatus.APPROVED);
        assertEquals(CartableStatus.APPROVED, Cartable.first(Cartable.class).getStatus());
        assertEquals(CartableStatus.APPROVED.toString(), ((TextView) page.getView().findViewById(R.id.state_text_view)).getText().toString());
    }

    /**
     * A bill typed on the new-bill page is paid from the deposit through the confirmation
     * and payment pages; the payment's history row is done with the bank's reference number.
     */
    @Test
    public void typedBillIsPaidFromTheDeposit() throws Exception {
        ViewGroup form = (ViewGroup) ((NewBillFragment) open(1050, null)).getView();
        ((EditText) form.getChildAt(0)).setText("1234567890123");
        ((EditText) form.getChildAt(1)).setText("50000123");
        form.getChildAt(2).performClick();                          // review
        form.getChildAt(form.getChildCount() - 1).performClick();   // pay
        TransactionHistory row = confirmAndPay();
        assertEquals(TransactionStatus.DONE, row.getStatus());
        assertEquals(500000L, row.getAmount());
        assertTrue(row.getReferenceNumber() != null);
        assertEquals("receipt", shadowOf(activity).getNextStartedActivity().getStringExtra(BaseFlutterActivity.INITIAL_ROUTE));
    }

    /**
     * The transfer page in loan mode, the mode the router opens it in (1078): a loan instalment
     * typed there, which keeps its state while the user is away from the app, is
     * paid from the deposit that the payment page's carousel shows, of the user's two.
     */
    @Test
    public void loanInstalmentIsPaidFromTheTransferPage() throws Exception {
        AccountManager.getInstance().addAccount(new AccountCard("100-20-1001-2", "", "", "Savings", "", "IR400590000000100201001002", 0L, 150000000L, 0L, false, "sara"));
        View form = ((MoneyTransferFragment) open(1078, null)).getView();
        ((EditText) form.findViewById(R.id.destinationNumberAccountEditText1)).setText("100");
        ((EditText) form.findViewById(R.id.destinationNumberAccountEditText2)).setText("1");
        ((EditText) form.findViewById(R.id.destinationNumberAccountEditText3)).setText("5001");
        ((EditText) form.findViewById(R.id.destinationNumberAccountEditText4)).setText("1");
        ((EditText) form.findViewById(R.id.amountEditText)).setText("12500000");
        // Another app comes over the page and the user comes back: the page saves its state.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        form.findViewById(R.id.go_to_next_step).performClick();
        TransactionHistory row = confirmAndPay();
        assertEquals(TransactionStatus.DONE, row.getStatus());
        assertEquals(12500000L, row.getAmount());
        assertTrue(row.getReferenceNumber() != null);
        RecyclerView carousel = activity.getVisibleFragment().getView().findViewById(R.id.rv_accounts);
        int shown = ((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        View picked = carousel.findViewHolderForAdapterPosition(shown).itemView;
        assertEquals("100-20-1001-2", ((TextView) picked.findViewById(R.id.deposit_number_text_view)).getText().toString());
        assertEquals("100-20-1001-2", row.getSourceNum());
        assertEquals(150000000L - 12500000L, row.getBalance());   // the bank's balance of that deposit after it
        assertEquals("receipt", shadowOf(activity).getNextStartedActivity().getStringExtra(BaseFlutterActivity.INITIAL_ROUTE));
    }

    /** Confirms the payment shown, pays it from the deposit and returns its history row once the bank answered. */
    private TransactionHistory confirmAndPay() throws Exception {
        idle();
        activity.getVisibleFragment().getView().findViewById(R.id.fragment_payment_confirmation_pay_button).performClick();
        idle();
        View payment = activity.getVisibleFragment().getView();
        findPasswordView(payment).getPasswordEt().setText("Sara1234");
        clickPay(payment);
        waitFor(() -> TransactionHistory.first(TransactionHistory.class).getStatus() == TransactionStatus.DONE);
        return TransactionHistory.first(TransactionHistory.class);
    }

    private String pay(long amount, String password) throws Exception {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("target_type", AccountType.DEPOSIT.name());
        extra.put("target_num", "100-10-1002-1");
        extra.put("ref_num", String.valueOf(System.nanoTime()));
        PaymentFragment page = new PaymentFragment();
        TransferTransaction transaction = new TransferTransaction(page, amount, "transfer", "Reza Test", extra, null, "");
        final String[] result = {"none"};
        transaction.setOnPrepareCallListener(new OnPrepareCallListener() {
            @Override
            public void onSuccess() {
                result[0] = "paid";
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                result[0] = "refused";
            }
        });
        page.setTransaction(transaction);
        activity.startFragment(page);
        idle();
        PasswordValidationView passwordView = findPasswordView(page.getView());
        passwordView.getPasswordEt().setText(password);
        idle();
        // The deposit face is the one shown for a deposit-only account.
        clickPay(page.getView());
        waitFor(() -> !result[0].equals("none"));
        return result[0];
    }

    private PasswordValidationView findPasswordView(View view) {
        if (view instanceof PasswordValidationView) return (PasswordValidationView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PasswordValidationView found = findPasswordView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void clickPay(View root) {
        android.view.ViewGroup column = (android.view.ViewGroup) ((android.view.ViewGroup) root).getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
    }
}
