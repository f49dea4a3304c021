/*
 * Drives one bill payment from start to finish under Robolectric. A BankServer is started at the
 * app's base URL, and AppStart.registeredStart returns a MainActivity to work on. The test fills
 * the first two fields of the opened form, then clicks through the review, confirmation and
 * payment pages. It then polls TransactionHistory until a row for the typed bill has status DONE.
 * After each step the main looper is idled for two seconds, so posted work and fragment
 * transactions finish before the next view lookup.
 */
package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.view.PasswordValidationView;
import com.lannedor.standin.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The payment page with the accounts and cards that the login of the start fetched: a bill
 * typed on the new-bill page is paid there.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPageStartJobTest {

    /**
     * Depth-first, pre-order search that returns the first view that is an instance of type and,
     * when text is non-null, whose text contains text; returns null when nothing in the tree
     * matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The TextView cast happens only when text is non-null, so a non-text type such as
        // PasswordValidationView can be found by passing null.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text)))
            return type.cast(view);
        // For a leaf view the ViewGroup check fails at once, so the loop runs zero times and the
        // search falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void paymentPageShowsTheBanksCardAndPays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started before the try, so a failure in start leaves nothing for the
        // finally block to stop.
        BankServer server = BankServer.start(app.getString(R.string.base_server_url));
        try {
            MainActivity main = AppStart.registeredStart(app, server);
            main.openFragment(1050, null);
            // Robolectric's paused looper runs only what is due within these two seconds of
            // simulated time, including the page transaction opened above.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ViewGroup form = (ViewGroup) main.getVisibleFragment().getView();
            ((EditText) form.getChildAt(0)).setText("8000123456032");
            ((EditText) form.getChildAt(1)).setText("43007031");
            form.getChildAt(2).performClick();                          // review
            form.getChildAt(form.getChildCount() - 1).performClick();   // pay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // After the idle, the visible fragment is the confirmation page; its pay button leads
            // on to PaymentFragment.
            main.getVisibleFragment().getView().findViewById(R.id.fragment_payment_confirmation_pay_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(main.getVisibleFragment() instanceof PaymentFragment);
            View payment = main.getVisibleFragment().getView();
            assertTrue(find(payment, TextView.class, "تاریخ انقضا 140") != null);   // the expiry of a card the bank listed
            find(payment, PasswordValidationView.class, null).getPasswordEt().setText("Sara1234");
            // The pay button is taken as the last child of the payment root's first child, so this
            // depends on that layout order.
            ViewGroup column = (ViewGroup) ((ViewGroup) payment).getChildAt(0);
            column.getChildAt(column.getChildCount() - 1).performClick();       // pay
            // The supplier queries the database again on each call, so it sees rows written after
            // the click.
            BooleanSupplier paid = () -> TransactionHistory.listAll(TransactionHistory.class).stream()
                    .anyMatch(row -> "8000123456032".equals(row.getBillId()) && row.getStatus() == TransactionStatus.DONE);
            AppStart.waitFor(paid);
            // waitFor can return without the condition holding, so the supplier is evaluated again
            // here and a timeout fails the test.
            assertTrue(paid.getAsBoolean());
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails.
            server.stop();
        }
    }
}
