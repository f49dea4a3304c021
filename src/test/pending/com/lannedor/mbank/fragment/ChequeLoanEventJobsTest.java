package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.event.PayEventManagementFragment;
import com.lannedor.standin.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Cheques, loans, calendar and events (J58-J69) opened through BaseActivity.openFragment against the
 * stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChequeLoanEventJobsTest {
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BankServer.start(app.getString(R.string.base_server_url));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object open(int id, Bundle bundle) {
        activity.openFragment(id, bundle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity.getVisibleFragment();
    }

    @Test
    public void routerOpensTheChequeLoanAndEventPages() {
        assertTrue(open(1028, null) instanceof ChequeManagementFragment);   // J58
        assertTrue(open(1021, null) instanceof RegisterChequeFragment);     // J59
        assertTrue(open(1014, null) instanceof CalenderFragment);           // J60, J66, J69
        Bundle loan = new Bundle();
        loan.putString(LoanSummaryFragment.LOAN_NUMBER_KEY, "L-5001");
        assertTrue(open(1037, loan) instanceof LoanSummaryFragment);        // J63
        assertTrue(open(1025, null) instanceof PayLoanFragment);            // J64
        assertTrue(open(1017, null) instanceof RegularEventWizardFragment); // J67
        Event due = new Event(250000L, "Rent", "100-10-1002-1", System.currentTimeMillis());
        due.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
        due.save();
        Bundle event = new Bundle();
        event.putLong(MainActivity.EXTRA_ID, due.getId());
        assertTrue(open(1079, event) instanceof PayEventManagementFragment); // J68
    }
}
