/*
 * Drives the cheque, loan, calendar and event pages through the activity's router against a local
 * bank server, and checks the data rules behind them on the stored records directly. Each test
 * starts the server at the app's configured base URL and builds a fresh main activity, and the
 * server is stopped afterwards. Page tests open a router id and then run the main looper so the
 * transaction settles. Rule tests build records, call the wizard, calendar loader or loan helper,
 * and read back the stored events.
 */
package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.calendar.CalendarFeedLoader;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.event.PayEventManagementFragment;
import com.lannedor.mbank.network.response.LoanDetailResponse;
import com.lannedor.standin.BankServer;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Cheques, loans, calendar and events opened through BaseActivity.openFragment against the
 * stand-in bank server, and the rules they rest on: recurring runs, month reads and series removal,
 * instalment events from a loan detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ChequeLoanEventJobsTest {
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server listens on the URL the app itself reads from resources, so the pages'
        // requests reach it without other setup.
        server = BankServer.start(app.getString(R.string.base_server_url));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping here frees the server before the next test starts another on the same URL.
        server.stop();
    }

    /**
     * Opens a page by router id and returns whatever fragment is visible once two seconds of
     * main-looper work have run, so that queued transactions and posted callbacks have finished.
     */
    private Object open(int id, Bundle bundle) {
        activity.openFragment(id, bundle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity.getVisibleFragment();
    }

    @Test
    public void routerOpensTheChequeLoanAndEventPages() {
        assertTrue(open(1028, null) instanceof ChequeManagementFragment);
        assertTrue(open(1021, null) instanceof RegisterChequeFragment);
        assertTrue(open(1014, null) instanceof CalenderFragment);
        Bundle loan = new Bundle();
        loan.putString(LoanSummaryFragment.LOAN_NUMBER_KEY, "100.1.5001.1");
        assertTrue(open(1037, loan) instanceof LoanSummaryFragment);
        assertTrue(open(1025, null) instanceof PayLoanFragment);
        assertTrue(open(1017, null) instanceof RegularEventWizardFragment);
        // The event is saved first so it has a database id for the page to load through EXTRA_ID.
        Event due = new Event(250000L, "Rent", "100-10-1002-1", System.currentTimeMillis());
        due.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
        due.save();
        Bundle event = new Bundle();
        event.putLong(MainActivity.EXTRA_ID, due.getId());
        assertTrue(open(1079, event) instanceof PayEventManagementFragment);
    }

    /** The wizard stores one run per execution, monthly from the start day. */
    @Test
    public void recurringEventRunsFollowThePeriod() {
        RegularEvent regularEvent = new RegularEvent();
        IranPersianCalendar start = new IranPersianCalendar();
        // Month 6 day 31 is used so later runs land in 30-day months and must be shortened.
        start.setPersianDate(1404, 6, 31);
        regularEvent.setExecuteStartDate(start.getTimeInMillis());
        regularEvent.setExecuteTime(3);
        regularEvent.setPeriod(2);
        regularEvent.setAmount(1000);
        regularEvent.save(); // the wizard stores the series before its runs
        List<Event> runs = RegularEventWizardFragment.generateEvents(regularEvent);
        // Three runs because executeTime is 3; with period 2 they fall in months 6, 7 and 8, and
        // the third keeps day 30 since month 8 has no day 31.
        assertEquals(3, runs.size());
        IranPersianCalendar third = new IranPersianCalendar();
        third.setTimeInMillis(runs.get(2).getExecuteDate());
        assertEquals(8, third.getPersianMonth());
        assertEquals(30, third.getPersianDay()); // capped at the month's length
        regularEvent.setPeriod(5);
        regularEvent.setPeriodCount(10);
        runs = RegularEventWizardFragment.generateEvents(regularEvent);
        // With period 5 the spacing comes from periodCount in days: run index 2 is 2 × 10 = 20
        // days, or 20 × 86400000 ms, after the start, checked to within one hour.
        assertEquals(start.getTimeInMillis() + 20 * 86400000L, runs.get(2).getExecuteDate(), 3600000L);
    }

    /** The calendar reads a month in date order; removing unexecuted runs keeps paid ones. */
    @Test
    public void calendarMonthAndSeriesRemoval() {
        RegularEvent regularEvent = new RegularEvent();
        regularEvent.save();
        IranPersianCalendar day = new IranPersianCalendar();
        day.setPersianDate(1404, 7, 20);
        Event late = run(regularEvent, day.getTimeInMillis(), TransactionStatus.READY_TO_EXECUTE);
        day.setPersianDate(1404, 7, 2);
        Event paid = run(regularEvent, day.getTimeInMillis(), TransactionStatus.PAID);
        day.setPersianDate(1404, 8, 1);
        run(regularEvent, day.getTimeInMillis(), TransactionStatus.READY_TO_EXECUTE);
        // The loader is given a bare fragment that is never attached, since only its database
        // reads and removal are exercised.
        CalendarFeedLoader loader = new CalendarFeedLoader(new androidx.fragment.app.Fragment());
        // The month key is year × 12 plus a month offset. The assertions expect it to select the
        // two runs set in month 7 and leave out the month-8 run.
        int month = 1404 * 12 + 6;
        List<Event> october = loader.loadMonths(month, month);
        assertEquals(2, october.size());
        // The paid run on day 2 comes first although it was saved after the day-20 run, so the
        // read is ordered by execute date rather than insertion.
        assertEquals(paid.getId(), october.get(0).getId());
        // Removing through one unexecuted run clears the series' other unexecuted runs too, so
        // over months 7 and 8 only the paid run is left.
        loader.removeNotExecuted(late);
        assertEquals(1, loader.loadMonths(month, month + 1).size());
        assertEquals(TransactionStatus.PAID, loader.loadMonths(month, month + 1).get(0).getTransactionStatus());
    }

    private static Event run(RegularEvent regularEvent, long date, TransactionStatus status) {
        Event event = new Event(1000, "Rent", "100-10-1002-1", date);
        event.setRegularEvent(true);
        event.setRegularEventId(regularEvent.getId());
        event.setTransactionStatus(status);
        event.save();
        return event;
    }

    /** Paid instalments become LOAN_PAID, unpaid ones ready or pending by the request time. */
    @Test
    public void loanDetailBecomesInstalmentEvents() {
        Loan loan = new Loan();
        loan.setLoanNumber("L-5001");
        AppDataSource.getInstance().saveLoan(loan);
        // Pay dates are plain millisecond strings. 1000 and 2000 lie before the request time of
        // 5000 passed below, and 9000 lies after it.
        LoanDetailResponse detail = new Gson().fromJson("{\"loan_rows\":["
                + "{\"pay_date\":\"1000\",\"pay_status\":\"PAID\",\"payed_amount\":5,\"unpaid_amount\":0,\"penalty_amount\":0},"
                + "{\"pay_date\":\"2000\",\"pay_status\":\"NOT_PAID\",\"payed_amount\":0,\"unpaid_amount\":7,\"penalty_amount\":1},"
                + "{\"pay_date\":\"9000\",\"pay_status\":\"NOT_PAID\",\"payed_amount\":0,\"unpaid_amount\":7,\"penalty_amount\":0}]}",
                LoanDetailResponse.class);
        LoanManagement.generateLoanEvent(detail, loan, 5000);
        List<Event> events = AppDataSource.getInstance().getRelatedRegularInstallmentEvents(loan.getId());
        assertEquals(TransactionStatus.LOAN_PAID, events.get(0).getTransactionStatus());
        assertEquals(TransactionStatus.READY_TO_EXECUTE, events.get(1).getTransactionStatus());
        // The unpaid row's amount is its unpaid_amount of 7, without the penalty of 1.
        assertEquals(7, events.get(1).getAmount());
        // The row dated 9000 lies after the request time of 5000, so it waits as pending instead
        // of being ready to pay.
        assertEquals(TransactionStatus.PENDING, events.get(2).getTransactionStatus());
        assertEquals(EventType.INSTALLMENT, events.get(2).getEventType());
    }

    /** The issued cheques of the user's current deposit are fetched from the bank and kept. */
    @Test
    public void issuedChequesOfTheCurrentDepositAreFetched() throws Exception {
        // Unlike the other tests, this one needs a registered user logged in with the bank's
        // accounts, so that the cheque page has a current deposit to ask about.
        MainActivity main = AppStart.registeredStart(RuntimeEnvironment.getApplication(), server);
        main.openFragment(1028, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.dispatchActionButtonSelected(MainActivity.ACTION_BUTTON_REFRESH);
        // The refresh answers off the main thread, so the test polls until at least one sheet has
        // been stored.
        AppStart.waitFor(() -> SugarRecord.count(ChequeSheet.class) > 0);
        ChequeSheet sheet = SugarRecord.first(ChequeSheet.class);
        assertEquals("770001", sheet.getNumber());
        assertEquals(77L, sheet.getChequeBookListNumber());
        AppStart.waitFor(() -> main.getString(R.string.cheque_management_title).equals(main.getActionBarTitle())); // no longer "updating"
        assertEquals(main.getString(R.string.cheque_management_title), main.getActionBarTitle());
    }
}
