package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.component.EnterPasswordActivity;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.fragment.balanceStatement.BalanceFragment;
import com.lannedor.mbank.fragment.kalaCard.KalaCardActivationFragment;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.PasswordValidationView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.lannedor.standin.BankServer;
import com.orm.query.Condition;
import com.orm.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Recurring-event payment, scheduled transfers, a cheque from a sheet, the statement e-mail, the
 * kala card merchants and the username change, each from
 * the start (a registered user logs in) through the router or the page's own action against the
 * stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesWrittenHereJobsTest {
    private static final String PASSWORD = "Sara1234";
    private Application app;
    private BankServer server;
    private MainActivity activity;
    private AccountCard deposit;

    @Rule
    public final TestName test = new TestName();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (test.getMethodName().equals("onlyEventRemovedLeavesTheCalendarUsable")) {
            // a copy of the seed whose customer has no loans and no scheduled transfers
            com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(new String(
                    java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/com/lannedor/standin/seed.json")), "UTF-8")).getAsJsonObject();
            for (String list : new String[]{"loans", "auto_events", "ach_auto_events"})
                seed.add(list, new com.google.gson.JsonArray());
            java.nio.file.Path copy = java.nio.file.Files.createTempFile("seed", ".json");
            java.nio.file.Files.write(copy, seed.toString().getBytes("UTF-8"));
            System.setProperty("mbank.standin.seed", copy.toString());
        }
        server = BankServer.start(app.getString(R.string.base_server_url));
        System.clearProperty("mbank.standin.seed");
        activity = AppStart.registeredStart(app, server);   // logged in, with the bank's accounts
        deposit = AccountManager.getInstance().getAccountByDepositNumber("100-10-1001-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment open(int id, Bundle bundle) {
        activity.openFragment(id, bundle);
        idle();
        return activity.getVisibleFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View page() {
        return activity.getVisibleFragment().getView();
    }

    public static IranPersianCalendar daysFromToday(int days) {
        IranPersianCalendar day = new IranPersianCalendar();
        day.setTimeInMillis(TimeUtil.addDay(TimeUtil.getCurrentDate(), days));
        return day;
    }

    /** Taps the day in a page's Persian calendar, turning its months as a user would. */
    public static void pickDay(PersianCalendarView calendar, IranPersianCalendar day) {
        int target = day.getPersianYear() * 12 + day.getPersianMonth();
        for (int i = 0; i < 24; i++) {
            IranPersianCalendar shown = calendar.getDisplayDate();
            int month = shown.getPersianYear() * 12 + shown.getPersianMonth();
            if (month == target)
                break;
            if (month < target)
                calendar.goToNextMonth();
            else
                calendar.goToPreviousMonth();
            idle();
        }
        ViewPager pager = calendar.findViewById(R.id.calender_view_pager);
        Fragment month = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ViewGroup grid = (ViewGroup) month.getView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            if (cell.getText().toString().equals(String.valueOf(day.getPersianDay()))) {
                cell.performClick();
                idle();
                return;
            }
        }
        fail("no cell for day " + day.getPersianDay());
    }

    /** The row of a list at a position, the list laid out as on a screen with room for it. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Confirms the payment shown and pays it from the deposit with the mobile bank password. */
    private void confirmAndPay() {
        idle();
        page().findViewById(R.id.fragment_payment_confirmation_pay_button).performClick();
        idle();
        find(page(), PasswordValidationView.class).getPasswordEt().setText(PASSWORD);
        ViewGroup column = (ViewGroup) ((ViewGroup) page()).getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
    }

    /**
     * From the calendar's add button, a monthly event is given its source, target, start
     * day, runs and amount; its first run is paid from the calendar's list at the bank.
     */
    @Test
    public void monthlyEventWithATargetIsPaidFromTheCalendar() throws Exception {
        open(1014, null);
        page().findViewById(R.id.add_event_fab).performClick();
        idle();
        ((EditText) page().findViewById(R.id.step_1_target_edit_text)).setText("100-10-1002-1");
        page().findViewById(R.id.step_1_next_button).performClick();
        idle();
        ((EditText) page().findViewById(R.id.event_title_edit_text)).setText("Rent");
        page().findViewById(R.id.start_date_edit_text).performClick();
        idle(); // the calendar, hidden until the field is clicked, is laid out
        pickDay(page().findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view), daysFromToday(2));
        ((EditText) page().findViewById(R.id.step_2_time_edit_text)).setText("3");
        ((EditText) page().findViewById(R.id.step_2_amount_text_view)).setText("250000");
        page().findViewById(R.id.step2_monthly_radio_button).performClick();
        page().findViewById(R.id.step_2_next_button).performClick();
        idle();

        List<Event> runs = Select.from(Event.class).where(Condition.prop("TITLE").eq("Rent")).orderBy("EXECUTE_DATE").list();
        assertEquals(3, runs.size());
        Event first = runs.get(0);
        assertEquals(AccountType.DEPOSIT.getCode(), first.getTargetType());
        assertEquals((long) deposit.getId(), first.getSourceId());
        assertTrue(activity.getVisibleFragment() instanceof CalenderFragment);
        RecyclerView list = page().findViewById(R.id.event_recycler_view);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (first.getId().equals(((com.lannedor.mbank.adapter.CalenderRecyclerAdapter) list.getAdapter()).getEvents().get(i).getId()))
                position = i;
        row(list, position).performClick();
        AppStart.waitFor(() -> activity.getVisibleFragment() instanceof PaymentConfirmationFragment);
        confirmAndPay();
        // the answer reaches a calendar that the payment page has replaced, which drops it: the bank has the money
        AppStart.waitFor(() -> server.bank().statement("100-10-1002-1", null, null, 0, 1).get(0).getAsJsonObject().get("transfer_amount").getAsLong() == 250000L);
    }

    /**
     * Opening the calendar asks the bank for its scheduled transfers, whose runs are
     * kept as events; one shown on its day is cancelled at the bank and its runs leave the calendar.
     */
    @Test
    public void scheduledTransferShowsInTheCalendarAndIsCancelled() throws Exception {
        open(1014, null);
        AppStart.waitFor(() -> !Select.from(Event.class).where(Condition.prop("TRACK_ID").eq("A-1")).list().isEmpty());
        List<Event> runs = Select.from(Event.class).where(Condition.prop("TRACK_ID").eq("A-1")).orderBy("EXECUTE_DATE").list();
        assertEquals(6, runs.size());
        assertEquals(TransactionStatus.AUTO_EXECUTE, runs.get(0).getTransactionStatus());
        Bundle day = new Bundle();
        day.putLong(CalenderFragment.EVENT_TIME_KEY, runs.get(0).getExecuteDate());
        open(1014, day);
        RecyclerView list = page().findViewById(R.id.event_recycler_view);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        com.lannedor.mbank.adapter.CalenderRecyclerAdapter adapter = (com.lannedor.mbank.adapter.CalenderRecyclerAdapter) list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++)
            if ("A-1".equals(adapter.getEvents().get(i).getTrackId()))
                position = i;
        assertTrue(position >= 0);
        row(list, position).findViewById(R.id.calender_event_menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.event_action_delete).performClick();
        AppStart.waitFor(() -> Select.from(Event.class).where(Condition.prop("TRACK_ID").eq("A-1")).list().isEmpty());
        assertTrue(Select.from(Event.class).where(Condition.prop("TRACK_ID").eq("A-1")).list().isEmpty());
    }

    /**
     * Two unused sheets of the account's cheque book are registered as cheques; the cheque
     * list shows them with their amounts, then an edit and a removal made from the calendar, while
     * the calendar keeps the registered amounts.
     */
    @Test
    public void chequeIsRegisteredFromASheet() throws Exception {
        registerSheet("770002", "6400000", 5);
        registerSheet("770003", "4000000", 6);
        assertEquals(2, registrations().size());
        sheetShows("770002", "REGISTERED", 6400000L);
        sheetShows("770003", "REGISTERED", 4000000L);
        assertEquals(6400000L, chequeEvent("770002").getAmount());   // the list's refresh keeps the registered amounts
        assertEquals(4000000L, chequeEvent("770003").getAmount());

        // edited from the calendar, the bank's sheet takes the new amount; removed there, the sheet is unused again
        Bundle day = new Bundle();
        day.putLong(CalenderFragment.EVENT_TIME_KEY, chequeEvent("770002").getExecuteDate());
        open(1014, day);
        chequeAction("770002", R.id.event_action_change_status);
        ((EditText) page().findViewById(R.id.cheque_amount_edit_text)).setText("4500000");
        page().findViewById(R.id.commit_cheque_button).performClick();
        AppStart.waitFor(() -> registrations().stream().anyMatch(r -> r.get("balance").getAsLong() == 4500000L)
                && activity.getVisibleFragment() instanceof CalenderFragment);   // the edit page has closed
        day.putLong(CalenderFragment.EVENT_TIME_KEY, chequeEvent("770003").getExecuteDate());
        open(1014, day);
        chequeAction("770003", R.id.event_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_cheque_button).performClick();
        AppStart.waitFor(() -> registrations().size() == 1);
        assertEquals(2, server.bank().cheques("100-10-1001-1").size());   // the cashed sheet and the registered one
        // the calendar stays usable, its title no longer "refreshing"
        AppStart.waitFor(() -> !activity.getString(R.string.refreshing).equals(activity.getActionBarTitle()));
        assertNotEquals(activity.getString(R.string.refreshing), activity.getActionBarTitle());
        sheetShows("770002", "REGISTERED", 4500000L);
        sheetShows("770003", "UNUSED", 0L);
        assertEquals(4500000L, chequeEvent("770002").getAmount());
    }

    /** A user whose only event is a cheque removes it from the calendar, which stays usable. */
    @Test
    public void onlyEventRemovedLeavesTheCalendarUsable() throws Exception {
        registerSheet("770002", "6400000", 3);
        Bundle day = new Bundle();
        day.putLong(CalenderFragment.EVENT_TIME_KEY, chequeEvent("770002").getExecuteDate());
        open(1014, day);
        chequeAction("770002", R.id.event_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_cheque_button).performClick();
        // the bank drops the sheet before the app hears its answer: wait for the list as well
        AppStart.waitFor(() -> registrations().isEmpty() && events() == 0
                && activity.getString(R.string.calender).equals(activity.getActionBarTitle()));
        assertEquals(activity.getString(R.string.calender), activity.getActionBarTitle());
        assertEquals(0, events());
        ((PersianCalendarView) page().findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view)).goToNextMonth();   // other months still open
        idle();
        assertTrue(activity.getVisibleFragment() instanceof CalenderFragment);
    }

    private int events() {
        return ((RecyclerView) page().findViewById(R.id.event_recycler_view)).getAdapter().getItemCount();
    }

    /** Taps a sheet in the cheque list and registers it with an amount, due some days from today. */
    private void registerSheet(String number, String amount, int days) throws InterruptedException {
        open(1028, null);
        AppStart.waitFor(() -> sheetRow(number) != null);
        sheetRow(number).performClick();
        idle();
        assertTrue(activity.getVisibleFragment() instanceof RegisterChequeFragment);
        assertEquals(number, ((EditText) page().findViewById(R.id.cheque_number_edit_text)).getText().toString());
        ((EditText) page().findViewById(R.id.cheque_owner_edit_text)).setText("Reza Test");
        ((EditText) page().findViewById(R.id.cheque_amount_edit_text)).setText(amount);
        page().findViewById(R.id.cheque_due_date_edit_text).performClick();
        pickDay(page().findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view), daysFromToday(days));
        page().findViewById(R.id.commit_cheque_button).performClick();
        AppStart.waitFor(() -> chequeEvent(number) != null);
        assertEquals(Long.parseLong(amount), chequeEvent(number).getAmount());
    }

    /** Opens the cheque list, which asks the bank for the sheets, and checks a sheet's row. */
    private void sheetShows(String number, String status, long amount) throws InterruptedException {
        open(1028, null);
        String shown = amount > 0 ? com.lannedor.mbank.util.StringUtil.getFormatAmount(amount, true) : "";
        AppStart.waitFor(() -> rowShows(sheetRow(number), status, shown));
        assertTrue(number + " shows " + status + " " + shown, rowShows(sheetRow(number), status, shown));
    }

    private static boolean rowShows(View row, String status, String amount) {
        return row != null && amount.equals(((TextView) row.findViewById(R.id.cheque_sheet_amount_text_view)).getText().toString())
                && ((TextView) row.findViewById(R.id.cheque_sheet_status_text_view)).getText().toString().startsWith(status);
    }

    /** The row of a sheet in the shown cheque list, null when not listed. */
    private View sheetRow(String number) {
        idle();
        for (RecyclerView list : lists(page()))
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View candidate = row(list, i);
                TextView text = candidate.findViewById(R.id.cheque_sheet_number_text_view);
                if (text != null && number.equals(text.getText().toString()))
                    return candidate;
            }
        return null;
    }

    private static Event chequeEvent(String number) {
        return Select.from(Event.class).where(Condition.prop("EVENT_TYPE").eq(EventType.CHEQUE.name())).list()
                .stream().filter(e -> number.equals(e.getChequeNumber())).findFirst().orElse(null);
    }

    /** Picks an action from the menu of a cheque's row in the calendar's list. */
    private void chequeAction(String number, int action) throws InterruptedException {
        idle();
        RecyclerView list = page().findViewById(R.id.event_recycler_view);
        com.lannedor.mbank.adapter.CalenderRecyclerAdapter adapter = (com.lannedor.mbank.adapter.CalenderRecyclerAdapter) list.getAdapter();
        AppStart.waitFor(() -> adapter.getEvents().stream().anyMatch(e -> number.equals(e.getChequeNumber())));
        List<Event> events = adapter.getEvents();
        row(list, events.indexOf(events.stream().filter(e -> number.equals(e.getChequeNumber())).findFirst().get()))
                .findViewById(R.id.calender_event_menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        idle();
    }

    private List<com.google.gson.JsonObject> registrations() {
        List<com.google.gson.JsonObject> all = server.bank().cheques("100-10-1001-1");
        all.removeIf(r -> !"REGISTERED".equals(r.get("status").getAsString()));
        return all;
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new java.util.ArrayList<>();
        if (view instanceof RecyclerView)
            found.add((RecyclerView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found.addAll(lists(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** A date range picked on the statement page is mailed from the page's mail action. */
    @Test
    public void statementIsEmailedForADateRange() throws Exception {
        BalanceFragment balance = (BalanceFragment) open(1002, null);
        PersianCalendarView calendar = page().findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view);
        page().findViewById(R.id.statement_from_date_layout).performClick();   // the start bound
        idle();
        IranPersianCalendar from = daysFromToday(-20);
        pickDay(calendar, from);
        page().findViewById(R.id.statement_to_date_layout).performClick();
        idle();
        pickDay(calendar, daysFromToday(-2));
        activity.dispatchActionButtonSelected(MainActivity.ACTION_BUTTON_MAIL);
        idle();
        assertTrue(activity.getVisibleFragment() instanceof EmailBalanceFragment);
        assertEquals(from.getPersianShortDate(), ((TextView) page().findViewById(R.id.from_date_text_view)).getText().toString());
        ((EditText) page().findViewById(R.id.email_address)).setText("sara@example.com");
        ((android.widget.RadioButton) page().findViewById(R.id.radio_date_range_based)).setChecked(true);
        page().findViewById(R.id.send).performClick();
        AppStart.waitFor(() -> "sara@example.com".equals(SharedPreferencesUtil.loadString(EmailBalanceFragment.SAVED_EMAIL, "")));
        assertEquals("sara@example.com", SharedPreferencesUtil.loadString(EmailBalanceFragment.SAVED_EMAIL, ""));
    }

    /** The kala card page lists the merchants the server names. */
    @Test
    public void kalaCardListsTheMerchants() throws Exception {
        KalaCardActivationFragment.saveKalaCard(25000000L, null);
        open(1068, null);
        page().findViewById(R.id.merchants).performClick();
        RecyclerView list = page().findViewById(R.id.recycler_view);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Book Store", ((TextView) list.getChildAt(0).findViewById(com.lannedor.mbank.bankette.R.id.title_tv)).getText().toString());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());   // the page's progress closed

        server.stop();                                                     // a next page that fails
        ((com.lannedor.mbank.fragment.kalaCard.MerchantListAdapter) list.getAdapter()).OnMoreButtonClicked();
        View spinner = page().findViewById(R.id.loadMoreLoading_progress);
        AppStart.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        server = BankServer.start(app.getString(R.string.base_server_url));
    }

    /** The username changed on the profile page is the one the login takes. */
    @Test
    public void changedUsernameLogsIn() throws Exception {
        open(1027, null);
        EditText current = page().findViewById(R.id.username_edit_text);
        assertEquals("sara", current.getText().toString());   // the form starts with the username
        ((EditText) page().findViewById(R.id.current_password_edit_text)).setText(PASSWORD);
        ((EditText) page().findViewById(R.id.new_username_edit_text)).setText("sara.new");
        page().findViewById(R.id.change_username_button).performClick();
        AppStart.waitFor(() -> "sara.new".equals(AuthenticationManager.getInstance().getUsername()));
        assertEquals("sara.new", AuthenticationManager.getInstance().getUsername());
        assertEquals("sara.new", current.getText().toString());
        assertEquals(app.getString(R.string.username_changed), ShadowToast.getTextOfLatestToast());

        Activity login = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        EditText username = login.findViewById(R.id.username_edit_text);
        if (username.isEnabled())
            username.setText("sara.new");
        find(login.findViewById(R.id.password_layout_container), EditText.class).setText(PASSWORD);
        login.findViewById(R.id.commit_button).performClick();
        AppStart.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * Events to another bank's IBAN and to another bank's card are paid from the
     * calendar; each reaches the confirmation with the owner's name that the bank gives and debits
     * the source only.
     */
    @Test
    public void anotherBanksIbanAndCardArePaidWithTheirOwnersName() throws Exception {
        tapNewRun("IR860170000000200101003001", "300000");
        assertTrue(shows(page(), "Other Bank Test"));
        long balance = balance("100-20-1001-2");   // the source the payment page shows
        confirmAndPay();
        AppStart.waitFor(() -> balance("100-20-1001-2") == balance - 300000L);
        assertEquals(balance - 300000L, balance("100-20-1001-2"));

        tapNewRun("6037992000000036", "150000");
        assertTrue(shows(page(), "Other Bank Test"));
        page().findViewById(R.id.fragment_payment_confirmation_pay_button).performClick();
        idle();
        View payment = page();
        payment.findViewById(R.id.accountViewWidget_radioCard).performClick();
        ((RecyclerView) payment.findViewById(R.id.rv_accounts)).findViewHolderForAdapterPosition(0).itemView.performClick();   // the card of 100-20-1001-2
        idle();
        ((EditText) payment.findViewById(R.id.cvv2_EditText_PasswordLayout)).setText("567");
        ViewGroup column = (ViewGroup) ((ViewGroup) payment).getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.code_entry_edit_text) != null);   // the bank's answer has come
        android.app.Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.code_entry_edit_text)).setText(server.bank().sentCardOtp("6037991000000012"));
        otp.findViewById(R.id.commit_button).performClick();
        AppStart.waitFor(() -> balance("100-20-1001-2") == balance - 450000L);
        assertEquals(balance - 450000L, balance("100-20-1001-2"));
    }

    /**
     * The transfer page names the banks whose cards may be the source (the remote config's
     * validCardId) once on entry, and again from its action-bar button.
     */
    @Test
    public void transferPageNamesTheAvailableSourceBanks() throws Exception {
        AppStart.waitFor(() -> AppPref.getCard2CardSourceBanks() != null);
        open(1078, null);
        PopupWindow banner = shadowOf(app).getLatestPopupWindow();
        String banks = ((TextView) banner.getContentView()).getText().toString();
        assertTrue(banks.contains("بانک ملی") && banks.contains("بانک ملت") && banks.contains("بانک صادرات"));
        banner.getContentView().performClick();
        assertTrue(!banner.isShowing());
        View button = activity.getWindow().getDecorView().findViewWithTag(15);   // ACTION_BUTTON_AVALABALE_SOURCE_BANK
        assertEquals(app.getString(R.string.available_source_banks), button.getContentDescription());
        button.performClick();
        idle();
        PopupWindow again = shadowOf(app).getLatestPopupWindow();
        assertTrue(again.isShowing());
        assertEquals(banks, ((TextView) again.getContentView()).getText().toString());
        again.getContentView().performClick();   // tapped away: the guide is a singleton that outlives the test
    }

    /** Adds a one-run event to the target from the calendar's wizard and taps its row, reaching the payment's confirmation. */
    private void tapNewRun(String target, String amount) throws InterruptedException {
        open(1014, null);
        page().findViewById(R.id.add_event_fab).performClick();
        idle();
        ((EditText) page().findViewById(R.id.step_1_target_edit_text)).setText(target);
        page().findViewById(R.id.step_1_next_button).performClick();
        idle();
        ((EditText) page().findViewById(R.id.event_title_edit_text)).setText(target);
        page().findViewById(R.id.start_date_edit_text).performClick();
        idle();
        pickDay(page().findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view), daysFromToday(1));
        ((EditText) page().findViewById(R.id.step_2_time_edit_text)).setText("1");
        ((EditText) page().findViewById(R.id.step_2_amount_text_view)).setText(amount);
        page().findViewById(R.id.step2_monthly_radio_button).performClick();
        page().findViewById(R.id.step_2_next_button).performClick();
        idle();
        Event run = Select.from(Event.class).where(Condition.prop("TITLE").eq(target)).first();
        RecyclerView list = page().findViewById(R.id.event_recycler_view);
        AppStart.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        List<Event> events = ((com.lannedor.mbank.adapter.CalenderRecyclerAdapter) list.getAdapter()).getEvents();
        row(list, events.indexOf(events.stream().filter(e -> e.getId().equals(run.getId())).findFirst().get())).performClick();
        AppStart.waitFor(() -> activity.getVisibleFragment() instanceof PaymentConfirmationFragment);
    }

    private long balance(String deposit) {
        return server.bank().statement(deposit, null, null, 0, 1).get(0).getAsJsonObject().get("balance").getAsLong();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }
}
