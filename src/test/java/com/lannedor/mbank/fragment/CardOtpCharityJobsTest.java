package com.lannedor.mbank.fragment;

import static com.lannedor.mbank.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.flutter.BaseFlutterActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.bill.NewBillFragment;
import com.lannedor.mbank.view.PasswordValidationView;
import com.lannedor.standin.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A card payment with the card's one-time password, donations to the charity server's
 * projects and a refused instalment, opened through BaseActivity.openFragment after
 * the registered user's start, with the accounts and cards that its login fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class CardOtpCharityJobsTest {
    private static final String PAN = "6037991000000012";   // the card of the deposit shown first
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BankServer.start(app.getString(R.string.base_server_url));
        activity = AppStart.registeredStart(app, server);
        ShadowToast.reset();   // the start's own
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A bill paid from the card with no PIN typed: the bank sends the card's one-time
     * password, the app asks for it, and the payment goes through with it.
     */
    @Test
    public void cardPaymentAsksForTheCardOtp() throws Exception {
        activity.openFragment(1050, null);
        idle();
        ViewGroup form = (ViewGroup) ((NewBillFragment) activity.getVisibleFragment()).getView();
        ((EditText) form.getChildAt(0)).setText("1234567890123");
        ((EditText) form.getChildAt(1)).setText("50000123");
        form.getChildAt(2).performClick();                          // review
        form.getChildAt(form.getChildCount() - 1).performClick();   // pay
        idle();
        activity.getVisibleFragment().getView().findViewById(R.id.fragment_payment_confirmation_pay_button).performClick();
        idle();
        View payment = activity.getVisibleFragment().getView();
        RadioButton card = payment.findViewById(R.id.accountViewWidget_radioCard);
        RadioButton deposit = payment.findViewById(R.id.accountViewWidget_radioDeposit);
        deposit.performClick();
        card.performClick();
        assertFalse(deposit.isChecked());
        RecyclerView carousel = payment.findViewById(R.id.rv_accounts);
        carousel.findViewHolderForAdapterPosition(0).itemView.performClick();   // the card face, the bank's card with no CVV2 kept
        idle();
        ((EditText) payment.findViewById(R.id.cvv2_EditText_PasswordLayout)).setText("567");
        clickPay(payment);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.code_entry_edit_text) != null);   // the bank's answer has come
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        EditText otp = otpDialog.findViewById(R.id.code_entry_edit_text);
        assertEquals(activity.getString(R.string.get_card_password), otp.getHint().toString());
        otp.setText(server.bank().sentCardOtp(PAN));   // read from the SMS
        otpDialog.findViewById(R.id.commit_button).performClick();
        waitFor(() -> last().getStatus() == TransactionStatus.DONE);
        TransactionHistory row = last();
        assertEquals(TransactionStatus.DONE, row.getStatus());
        assertEquals(PAN, row.getSourceNum());
        assertEquals(null, server.bank().sentCardOtp(PAN));   // used up
    }

    /** The charity server's projects are listed, and a donation to one is paid from the deposit and ends on its receipt. */
    @Test
    public void donationIsPaidToACharityProject() throws Exception {
        ViewGroup project = donate(0, "2000000");
        assertEquals("School library", ((TextView) project.getChildAt(0)).getText().toString());
        assertTrue(((TextView) project.getChildAt(2)).getText().toString().startsWith("25"));
        pay();
        waitFor(() -> last().getStatus() == TransactionStatus.DONE);
        TransactionHistory row = last();
        assertEquals(TransactionStatus.DONE, row.getStatus());
        assertEquals(2000000L, row.getAmount());
        assertEquals("CP-1", row.getTarget());
        assertNotNull(row.getReferenceNumber());
        assertEquals(150000000L - 2000000L, row.getBalance());
        assertEquals("receipt", shadowOf(activity).getNextStartedActivity().getStringExtra(BaseFlutterActivity.INITIAL_ROUTE));
    }

    /** The charity server refuses a donation to an ended project; its message is shown and no row is kept. */
    @Test
    public void refusedDonationShowsTheCharityMessage() throws Exception {
        long rows = TransactionHistory.count(TransactionHistory.class);
        donate(1, "1000000");
        pay();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The project Winter clothes has ended", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, TransactionHistory.count(TransactionHistory.class));
    }

    /** The bank refuses an instalment above the balance; its message is shown and no row is kept. */
    @Test
    public void refusedInstalmentShowsTheBankMessage() throws Exception {
        long rows = TransactionHistory.count(TransactionHistory.class);
        activity.openFragment(1025, null);
        idle();
        View form = activity.getVisibleFragment().getView();
        ((EditText) form.findViewById(R.id.pay_loan_number_edit_text)).setText("100-1-5001-1");
        ((EditText) form.findViewById(R.id.pay_loan_amount_edit_text)).setText("900000000");
        form.findViewById(R.id.pay_loan_button).performClick();
        idle();
        pay();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, TransactionHistory.count(TransactionHistory.class));
    }

    private static TransactionHistory last() {
        return TransactionHistory.last(TransactionHistory.class);
    }

    /** Opens the charity page, types the amount in the project's row and taps its pay button; returns the row. */
    private ViewGroup donate(int position, String amount) throws Exception {
        activity.openFragment(1038, null);
        idle();
        RecyclerView projects = (RecyclerView) activity.getVisibleFragment().getView();
        waitFor(() -> projects.getAdapter().getItemCount() > 2 && projects.findViewHolderForAdapterPosition(position) != null);
        ViewGroup row = (ViewGroup) projects.findViewHolderForAdapterPosition(position).itemView;
        ((EditText) row.getChildAt(3)).setText(amount);
        row.getChildAt(4).performClick();
        idle();
        return row;
    }

    /** Confirms the payment and pays it from the deposit with the mobile bank password. */
    private void pay() {
        activity.getVisibleFragment().getView().findViewById(R.id.fragment_payment_confirmation_pay_button).performClick();
        idle();
        View payment = activity.getVisibleFragment().getView();
        findPasswordView(payment).getPasswordEt().setText("Sara1234");
        clickPay(payment);
    }

    private PasswordValidationView findPasswordView(View view) {
        if (view instanceof PasswordValidationView) return (PasswordValidationView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PasswordValidationView found = findPasswordView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void clickPay(View root) {
        ViewGroup column = (ViewGroup) ((ViewGroup) root).getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
    }
}
