/*
 * Shows the user's account cards and kala cards as swipeable pages, each with a balance view, a
 * date-range filter and a statement list. When a page is selected, currentCardPosition is set and
 * that page's cached statements are loaded from local storage. refresh() checks the date range and
 * starts authentication. onAuthenticationComplete then picks the network call by request code:
 * deposit balance then statement, a group deposit request, a card statement, or kala card balance
 * then statement. Responses update AccountCard balances, the page fragments, the shared statements
 * list, local storage and the transaction history. Without internet, deposit and card requests can
 * go by SMS, and the reply arrives through updateUIWithReceivedSMS. balanceFilters, viewDeposit
 * and the pager pages share one index, so setViewPager must run before anything reads them.
 */
package com.lannedor.mbank.fragment.balanceStatement;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.adapter.StatementRecyclerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsRequestManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.KalaCard;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.enums.CardManageMode;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.fragment.CardManagementFragment;
import com.lannedor.mbank.fragment.DepositCardPaymentFragment;
import com.lannedor.mbank.fragment.EmailBalanceFragment;
import com.lannedor.mbank.fragment.kalaCard.KalaCardPaymentFragmentView;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.FragmentUIUpdateWithSMSListener;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.model.BalanceFilter;
import com.lannedor.mbank.model.StatementModel;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.MicroServiceGenerator;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.kalaCard.BeanClient;
import com.lannedor.mbank.network.kalaCard.KalaCardBalanceRequest;
import com.lannedor.mbank.network.kalaCard.KalaCardBalanceResponse;
import com.lannedor.mbank.network.kalaCard.KalaCardStatementRequest;
import com.lannedor.mbank.network.kalaCard.KalaCardStatementResponse;
import com.lannedor.mbank.network.request.CardBalanceRequest;
import com.lannedor.mbank.network.request.CardStatementRequest;
import com.lannedor.mbank.network.request.DepositBalanceRequest;
import com.lannedor.mbank.network.request.DepositStatementRequest;
import com.lannedor.mbank.network.request.GroupDepositStatementRequest;
import com.lannedor.mbank.network.request.OTPRequest;
import com.lannedor.mbank.network.response.CardStatementResponse;
import com.lannedor.mbank.network.response.DepositBalanceResponse;
import com.lannedor.mbank.network.response.DepositBalanceWithNumberResponse;
import com.lannedor.mbank.network.response.DepositStatementResponse;
import com.lannedor.mbank.network.response.DepositStatementWithNumberResponse;
import com.lannedor.mbank.network.response.GroupDepositStatementResponse;
import com.lannedor.mbank.network.response.StatementBeanClient;
import com.lannedor.mbank.network.service.StatementService;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.DimenUtil;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.ViewUtil;
import com.lannedor.mbank.util.transaction.TransactionUtil;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.lannedor.mbank.view.alert.AlertClickListener;
import com.lannedor.mbank.view.dialogs.AlertDialog;
import com.github.clans.fab.FloatingActionButton;
import com.orm.SugarRecord;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Takes AccountViewListener callbacks from its deposit page fragments, AuthenticationListener
 * results that lead to the actual network requests, and SMS replies that rebuild the pages from
 * stored data.
 */
public class BalanceFragment extends AppPageFragment implements AccountViewListener,
        AuthenticationListener, FragmentUIUpdateWithSMSListener {

    /**
     * Keys read from the fragment arguments by loadArguments and mail: a position index, a
     * position looked up by account id in filter mode, and whether the page opened for an account
     * card.
     */
    public static final String CURRENT_POSITION = "current_position";
    public static final String CURRENT_POSITION_ID = "current_position_id";
    public static final String FILTER_MODE = "filter_mode";
    public static final String IS_ACCOUNTCARD_OR_KALACARD = "is_accountcard_or_kalacard";
    /**
     * Request codes given to AuthenticationManager and switched on in onAuthenticationComplete;
     * the two SMS codes below are given to SmsRequestManager instead.
     */
    public static final int DEPOSIT_STATEMENT_REQUEST = 1001;
    public static final int DEPOSIT_STATEMENT_AND_BALANCE_REQUEST = 1002;
    public static final int CARD_STATEMENT_REQUEST = 1003;
    public static final int KALACARD_STATEMENT_AND_BALANCE_REQUEST = 3001;
    /**
     * Page size of the deposit statement. The offset sent is statementOffset times this, so the
     * third page (statementOffset 2) asks for rows from offset 20.
     */
    private static final int STATEMENT_LENGTH = 10;
    public static final int DEPOSIT_STATEMENT_SMS_REQUEST = 2001;
    public static final int CARD_STATEMENT_SMS_REQUEST = 2002;
    /**
     * Shared sentinel rows. The same moreButton object is added to and removed from statements by
     * reference. emptyView is always inserted at index 0 as a spacer whose height measureHeaders
     * sets to the header height.
     */
    private final StatementModel moreButton = new StatementModel(2);
    private final StatementModel emptyView = new StatementModel(3);
    /**
     * One flag per pager page, with the same index as balanceFilters. Account pages start from
     * isOnlyDepositAvailable and onViewChanged overwrites them; kala pages are always true. True
     * sends refresh down the deposit and date-range path, false down the card statement path.
     */
    private final ArrayList<Boolean> viewDeposit = new ArrayList<>();
    /**
     * One filter per page holding its start date, end date and whether a request for that page is
     * still loading, so swiping back restores both the dates and the progress bar.
     */
    public BalanceFilter[] balanceFilters;
    public AlertDialog alertDialog;
    /**
     * Account pages 0 to size-1 match this list; kala card pages follow right after it.
     */
    public List<AccountCard> accountCards = AccountManager.getInstance().filterList(true, true, false);
    /**
     * Index of the selected page. -1 and -2 are only placeholders that restoreViewPagerPosition
     * turns into a real index.
     */
    private int currentCardPosition = -1;
    /**
     * Read from the arguments; onResume refreshes automatically only when it is true.
     */
    private boolean isAccountCard = true;
    private CardManagementViewPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;
    private KalaCardStatementView kalaCardStatementView;
    private View balanceContainer, addCardContainer, addCardButton, statementDateRangeView;
    private View fromDateView, toDateView;
    private View header;
    private CustomRecycleView recycleView;
    private CustomTextView emptyStatementView, toDateTextView, fromDateTextView;
    private PersianCalendarView persianCalendarView;
    private ImageButton deleteFromDateImageButton;
    private ImageButton deleteToDateImageButton;
    private ArrayList<StatementModel> statements = new ArrayList<>();
    private StatementRecyclerAdapter statementRecyclerAdapter;
    /**
     * Page counter for deposit statements. refresh and page changes reset it to 0, and the
     * adapter's more button increments it, so a non-zero value means rows are appended instead of
     * replacing the list.
     */
    private int statementOffset = 0;
    /**
     * Bounds of the statement date range in milliseconds; 0 means that bound is not set.
     */
    private long statementFromTime = 0;
    private long statementToTime = 0;
    /**
     * Tells the calendar which bound it is editing: true for the start date, false for the end
     * date.
     */
    private boolean fromDate = false;
    private CalenderActionListener calenderActionListener;
    private FloatingActionButton refreshFab;
    /**
     * True when either date bound is set. While true, fetched statements are not written to local
     * storage, so the cache keeps only unfiltered history.
     */
    private boolean dateRangeStatement = false;
    private Handler handler;
    /**
     * calenderVisible follows the show or hide state. calenderMoving stays true for the 500 ms
     * slide animation so onBackPressed still consumes back during it.
     */
    private boolean calenderVisible = false;
    private boolean calenderMoving = false;
    private Animation slidUpAnim, slidDownAnim;
    private FrameLayout progressBar;
    private KalaCard currentKalaCard;
    private AccountCard currentAccount;
    private View topItem;
    /**
     * Measured header and date-range heights used to clamp the parallax header translation.
     */
    private int headerH, dateRangeH;
    /**
     * mail() clears this before opening the email screen. When it is false, onResume skips the
     * auto refresh and setupStatementAdapter keeps the existing adapter.
     */
    private boolean reloadOnResume = true;
    private SmsRequestListener smsRequestListener;
    private ShowDialogWithTimerListener showDialogWithTimerListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.balance_fragment, container, false);
    }

    /**
     * Gate for refresh. With no pages it fails quietly. Otherwise it recomputes dateRangeStatement
     * and rejects a range whose start is not before its end; for example from=1000 and to=1000
     * fails. On the date-range path of a non-account page it also needs both bounds. Each
     * rejection shows a snackbar and stops the current page's progress.
     */
    private boolean checkValidation() {
        if (viewDeposit.size() == 0) return false;
        dateRangeStatement = statementFromTime > 0 || statementToTime > 0;

        if (isShowDateRangeForStatement() && statementFromTime > 0 && statementToTime > 0 && statementFromTime >= statementToTime) {
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_time_range_error));
            stopProgress(currentCardPosition);
            return false;
        }
        if (!isShowDepositCardPaymentFragment(currentCardPosition) && isShowDateRangeForStatement()) {
            if (statementFromTime == 0) {
                SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_start_time_error));
                stopProgress(currentCardPosition);
                return false;
            }
            if (statementToTime == 0) {
                SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_end_time_error));
                stopProgress(currentCardPosition);
                return false;
            }
        }
        return true;
    }

    /**
     * True when the page at this position is a DepositCardPaymentFragment, that is, an account
     * card page; kala pages hold KalaCardPaymentFragmentView. An exception from the adapter, for
     * example at position -1 or before setViewPager, is logged and gives false.
     */
    private boolean isShowDepositCardPaymentFragment(int currentCardPosition) {
        try {
            return viewPagerAdapter.getCount() >= currentCardPosition && viewPagerAdapter.getItem(currentCardPosition) instanceof DepositCardPaymentFragment;
        } catch (Exception e) {
            AppLog.logD(e);
            return false;
        }
    }

    /**
     * Reads viewDeposit directly, so currentCardPosition must be a valid page index;
     * refreshStatementList tests for -1 before calling it.
     */
    private boolean isShowDateRangeForStatement() {
        return viewDeposit.get(currentCardPosition);
    }

    /**
     * Clears the end bound in both the field and the current page's filter and restores the
     * placeholder label. setupDateTimes uses it when the page has no saved end date.
     */
    private void resetEndTimeDatePicker() {
        dismissCalender();
        statementToTime = 0;
        balanceFilters[currentCardPosition].setEndDate(null);
        toDateTextView.setText(getString(R.string.history));
        deleteToDateImageButton.setVisibility(View.GONE);
    }

    /**
     * Start-date counterpart of resetEndTimeDatePicker, with the same effect as
     * onClearFromDateClicked.
     */
    private void resetStartTimeDatePicker() {
        dismissCalender();
        statementFromTime = 0;
        balanceFilters[currentCardPosition].setStartDate(null);
        fromDateTextView.setText(getString(R.string.history));
        deleteFromDateImageButton.setVisibility(View.GONE);
    }

    /**
     * True when a date bound or a later page is requested. onAuthenticationComplete then uses the
     * single-deposit balance and statement calls instead of the group request that reloads all
     * deposit balances.
     */
    private boolean isForSingleDeposit() {
        return statementFromTime > 0 || statementToTime > 0 || statementOffset > 0;
    }

    /**
     * Rebuilt on every showCalender so its bounds follow the current from/to values and which
     * field is being edited. It opens on today, and a resource flag chooses the one-year limited
     * picker.
     */
    private void initCalender() {
        IranPersianCalendar mCalender = new IranPersianCalendar();
        mCalender.setTimeInMillis(TimeUtil.addDay(TimeUtil.getCurrentDate(), 0));
        if (getResource().getBoolean(R.bool.restrict_transactions_history_to_1_year)) {
            initOneYearPersianCalendarView();
        } else {
            persianCalendarView.init(getChildFragmentManager(), calenderActionListener,
                    null, mCalender);
        }
        persianCalendarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSplashBackground));
        persianCalendarView.setControllerVisible(true);
    }

    /**
     * Limits the picker so a range can span at most about a year. Editing one bound while the
     * other is set opens at the edited bound (or the set one when it is empty). Its limits are
     * then the other bound minus a year up to the other bound, or the other bound up to a year
     * later but no later than today. Otherwise it opens at the edited bound, or today if both are
     * empty, with no lower limit and today as the upper limit.
     */
    private void initOneYearPersianCalendarView() {
        IranPersianCalendar mCalender = new IranPersianCalendar();
        mCalender.setTimeInMillis(TimeUtil.addDay(TimeUtil.getCurrentDate(), 0));

        // Holds when the from side is set or being edited and the to side is set or being edited.
        // An example that fails: editing the end date with no start date set, which falls to the
        // plain picker at the bottom.
        if ((statementFromTime != 0 || fromDate) && (statementToTime != 0 || !fromDate)) {
            // Editing the start date with only the end date set. Example: end on day X gives a
            // window from X minus 365 days up to X, or minus 364 when the freshly built calendar
            // reports a Persian leap year.
            if (statementFromTime == 0) {
                IranPersianCalendar mCalender1 = new IranPersianCalendar();
                mCalender1.setTimeInMillis(statementToTime);
                IranPersianCalendar mCalenderK = new IranPersianCalendar();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(statementToTime);
                calendar.add(Calendar.DAY_OF_YEAR, mCalenderK.isPersianLeapYear() ? (364 * -1) : 365 * -1);
                mCalenderK.setTimeInMillis(calendar.getTimeInMillis());
                persianCalendarView.init(getChildFragmentManager(), calenderActionListener,
                        mCalender1.getTimeInMillis(), mCalenderK, mCalender1);
            } else if (statementToTime == 0) {
                IranPersianCalendar mCalender1 = new IranPersianCalendar();
                mCalender1.setTimeInMillis(statementFromTime);
                IranPersianCalendar mCalenderP = new IranPersianCalendar();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(statementFromTime);
                calendar.add(Calendar.DAY_OF_YEAR, mCalenderP.isPersianLeapYear() ? 364 : 365);
                mCalenderP.setTimeInMillis(Math.min(calendar.getTimeInMillis(), mCalender.getTimeInMillis()));
                persianCalendarView.init(getChildFragmentManager(), calenderActionListener,
                        mCalender1.getTimeInMillis(), mCalender1, mCalenderP);
            } else {
                IranPersianCalendar mCalenderK, mCalenderP;

                // Both bounds set. Editing the start opens at the current start, limited to the
                // year before the end date. Editing the end opens at the current end, limited to
                // the year after the start but never past today.
                if (fromDate) {
                    mCalenderK = new IranPersianCalendar();
                    mCalenderK.setTimeInMillis(statementToTime);
                    IranPersianCalendar mCalenderP1 = new IranPersianCalendar();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(statementToTime);
                    calendar.add(Calendar.DAY_OF_YEAR, mCalenderP1.isPersianLeapYear() ? (364 * -1) : 365 * -1);
                    mCalenderP1.setTimeInMillis(calendar.getTimeInMillis());
                    persianCalendarView.init(getChildFragmentManager(), calenderActionListener,
                            statementFromTime, mCalenderP1, mCalenderK);
                } else {
                    mCalenderK = new IranPersianCalendar();
                    mCalenderK.setTimeInMillis(statementFromTime);
                    mCalenderP = new IranPersianCalendar();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(statementFromTime);
                    calendar.add(Calendar.DAY_OF_YEAR, mCalenderP.isPersianLeapYear() ? 364 : 365);
                    mCalenderP.setTimeInMillis(Math.min(calendar.getTimeInMillis(), mCalender.getTimeInMillis()));
                    persianCalendarView.init(getChildFragmentManager(), calenderActionListener,
                            statementToTime, mCalenderK, mCalenderP);
                }
            }
        } else {
            // Either bound is open on the other side. The picker opens at the edited bound's
            // value, or at today when both are 0, with no lower limit and today as the upper
            // limit.
            long currentTime = fromDate ? statementFromTime : statementToTime;
            if (statementToTime == 0 && statementFromTime == 0)
                currentTime = mCalender.getTimeInMillis();
            persianCalendarView.init(getChildFragmentManager(), calenderActionListener,
                    currentTime, null, mCalender);
        }
    }

    /**
     * Runs 500 ms after setViewPager has built the pages. It attaches the adapter, moves to the
     * requested page and wires the page indicator.
     */
    private void restoreViewPagerPosition() {
        if (getArguments() != null) {
            getArguments().getBoolean(FILTER_MODE, false);
        }

        viewPager.setAdapter(viewPagerAdapter);

        // -1 selects the last account card, -2 the first page after the account cards
        try {
            int requestedPosition = currentCardPosition;
            // Example with 3 account cards: -1 becomes 2, the last account page, and -2 becomes 3,
            // the first kala page. An index out of range lands in the catch, which falls back to
            // the last account page.
            if (requestedPosition == -1) {
                currentCardPosition = accountCards.size() - 1;
            } else if (requestedPosition == -2) {
                currentCardPosition = accountCards.size();
            }
            // At -2 the index lies past accountCards, so currentAccount is left as it was.
            if (requestedPosition != -2) {
                currentAccount = accountCards.get(currentCardPosition);
            }
            viewPager.setCurrentItem(currentCardPosition);
        } catch (Exception e) {
            viewPager.setCurrentItem(accountCards.size() - 1);
            e.printStackTrace();
        }

        // Keeps up to three pages on each side alive, so the fragments reached later through
        // viewPagerAdapter.getItem still hold their views.
        viewPager.setOffscreenPageLimit(3);

        try {
            if (getActivity() != null) {
                // Attaches the page indicator to the pager now that it has an adapter, on the main
                // thread.
                getActivity().runOnUiThread(this::setupPageIndicator);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds one page per account card and per kala card and sets the adapter
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void setViewPager() {
        addCardContainer.setVisibility(View.GONE);
        balanceContainer.setVisibility(View.VISIBLE);
        viewPagerAdapter = new CardManagementViewPagerAdapter(getChildFragmentManager());
        // viewDeposit and balanceFilters are rebuilt with the adapter so all three keep the same
        // index. The old filters are dropped, so saved date ranges and loading flags reset here.
        viewDeposit.clear();
        List<KalaCard> kalaCards = AppDataSource.getInstance().getAllKalaCards();
        balanceFilters=new BalanceFilter[accountCards.size()+kalaCards.size()];
        // With no account cards, only the add-card screen shows and no pages are built, even if
        // kala cards exist.
        if (accountCards.isEmpty()) {
            addCardContainer.setVisibility(View.VISIBLE);
            balanceContainer.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < accountCards.size(); i++) {
                DepositCardPaymentFragment depositCardPaymentFragment = DepositCardPaymentFragment.getInstance(accountCards.get(i), accountCards.get(i).isJustDepositAvailable());
                depositCardPaymentFragment.setAccountViewListener(this);
                depositCardPaymentFragment.setFragmentCommandListener(fragmentCommandListener);
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                depositCardPaymentFragment.setArguments(bundle);
                viewPagerAdapter.addFragment(depositCardPaymentFragment);
                // Starting flag only; onViewChanged replaces it with the value the page fragment
                // reports.
                viewDeposit.add(accountCards.get(i).isOnlyDepositAvailable());
                balanceFilters[i]=new BalanceFilter(false,null,null);
            }

            for (int i = 0; i < kalaCards.size(); i++) {
                KalaCardPaymentFragmentView fragment = new KalaCardPaymentFragmentView();
                fragment.setKalaCard(kalaCards.get(i));
                Bundle args = new Bundle();
                args.putInt("position", accountCards.size() + i);
                fragment.setArguments(args);
                viewPagerAdapter.addFragment(fragment);
                // Kala pages always use the date-range path.
                viewDeposit.add(true);
                balanceFilters[accountCards.size()+i]=new BalanceFilter(false,null,null);
            }

            // Delayed so the child fragments are added before the current item is set.
            new Handler().postDelayed(this::restoreViewPagerPosition, 500);
            viewPager.setPageMargin((int) DimenUtil.dp2px(context, 8));
        }
    }

    /**
     * Bound through SingleClickListener in setListeners, so fast repeated taps do not stack
     * refreshes.
     */
    private void onRefreshClicked(View view) {
        refresh();
    }

    /**
     * No-op when already shown. The FAB hides while the calendar covers the screen, and
     * calenderMoving clears after the 500 ms slide.
     */
    private void showCalender() {
        if (calenderVisible) return;
        initCalender();
        calenderMoving = true;
        persianCalendarView.startAnimation(slidUpAnim);
        persianCalendarView.setVisibility(View.VISIBLE);
        refreshFab.hide(true);
        calenderVisible = true;
        handler.postDelayed(this::onCalenderShown, 500);
    }

    /**
     * Safe to call at any time, since it returns at once when the calendar is hidden; the reset
     * and clear helpers rely on this.
     */
    private void dismissCalender() {
        if (!calenderVisible) return;
        calenderMoving = true;
        persianCalendarView.startAnimation(slidDownAnim);
        persianCalendarView.setVisibility(View.GONE);
        refreshFab.show(true);
        calenderVisible = false;
        handler.postDelayed(this::onCalenderHidden, 500);
    }

    private void onCalenderShown() {
        calenderMoving = false;
    }

    private void onCalenderHidden() {
        calenderMoving = false;
    }

    /**
     * Looks the indicator up each time and binds it to the pager, so it must run after the adapter
     * is set.
     */
    private void setupPageIndicator() {
        PageIndicatorView pageIndicatorView = findViewById(R.id.account_position_indicator);
        pageIndicatorView.setViewPager(viewPager);
    }

    //Setup start from date and end to time date
    private void setupDateTimes() {
        // Loads the newly selected page's saved dates back into the shared from/to fields and
        // labels. A missing date goes through the reset helpers, which also close an open
        // calendar.
        if (balanceFilters[currentCardPosition].getStartDate() != null) {
            IranPersianCalendar date = new IranPersianCalendar();
            date.setTimeInMillis(balanceFilters[currentCardPosition].getStartDate());
            fromDateTextView.setText(date.getPersianShortDate());
            statementFromTime = date.getTimeInMillis();
            balanceFilters[currentCardPosition].setStartDate(date.getTimeInMillis());

            deleteFromDateImageButton.setVisibility(View.VISIBLE);
        } else {
            resetStartTimeDatePicker();
        }
        if (balanceFilters[currentCardPosition].getEndDate() != null) {
            IranPersianCalendar date = new IranPersianCalendar();
            date.setTimeInMillis(balanceFilters[currentCardPosition].getEndDate());
            toDateTextView.setText(date.getPersianShortDate());
            statementToTime = date.getTimeInMillis();
            balanceFilters[currentCardPosition].setEndDate(date.getTimeInMillis());
            deleteToDateImageButton.setVisibility(View.VISIBLE);
        } else {
            resetEndTimeDatePicker();
        }
    }

    /**
     * Returns the selected index shifted by the number of stored kala cards when there are any.
     * Example: index 1 with 2 kala cards gives 3; with none it gives 1.
     */
    public int getCurrentCardPosition() {
        if (AppDataSource.getInstance().getAllKalaCards().size() > 0) {
            return currentCardPosition + AppDataSource.getInstance().getAllKalaCards().size();
        } else
            return currentCardPosition;
    }

    /**
     * Called by a deposit page when its view changes. Only on an account page, it stores the
     * page's flag at currentDeposit and shows or hides the date range. It then adds the more
     * button after real rows if missing, or removes it and shows the empty text.
     */
    @Override
    public void onViewChanged(int currentDeposit, boolean isEmpty) {
        if (isShowDepositCardPaymentFragment(currentCardPosition)) {
            viewDeposit.set(currentDeposit, isEmpty);

            setDateRangeVisibility(isShowDateRangeForStatement());

            if (!isEmptyStatements()) {
                recycleView.setEmptyViewVisibility(View.GONE);
                if (isNotMoreButtonAtLastItem()) {
                    statements.add(moreButton);
                }
            } else {
                statements.remove(moreButton);
                recycleView.setEmptyViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Order matters: the recycler adapter exists before the pages load statements, the calendar is
     * set up after the pages exist, and the handler that showCalender and dismissCalender post to
     * is created here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        setViewPager();
        initCalender();
        slidUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slidDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
        handler = new Handler();
    }

    /**
     * Any request failing because registration is incomplete shows the same registration snackbar.
     */
    @Override
    public void onRegisterNotComplete(int requestId, long errorcode) {
        SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    /**
     * Uses currentAccount, so an account page must be selected. An expired card, locally or as
     * reported from the server, gets an information dialog. Otherwise the card edit screen opens
     * in EDIT mode with the card's PAN.
     */
    @Override
    public void onCardInformationNotComplete(int requestId, long errorcode) {
        // A card counts as expired when either flag is set.
        boolean isExpired = currentAccount.isExpiredCard() || currentAccount.isExpireCloneFromServer();
        if (isExpired) {
            alertDialog = new AlertDialog(context, R.layout.alert_view, true, new AlertClickListener() {
                @Override
                public void onClick() {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }

                @Override
                public void onSkip() {

                }

                @Override
                public void onDismiss() {

                }
            }, getString(R.string.card_is_expired_desc), getString(R.string.card_expired), getString(R.string.got_it), R.drawable.card_icon);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("CARD_MODE", CardManageMode.EDIT.ordinal());
            bundle.putString("pan_number", currentAccount.getPan());
            fragmentCommandListener.openFragment(1010, bundle);
        }
    }

    /**
     * fromDate must be set before showCalender, because initCalender reads it to choose the picker
     * limits.
     */
    private void onFromDateClicked(View view) {
        fromDate = true;
        showCalender();
    }

    private void onToDateClicked(View view) {
        fromDate = false;
        showCalender();
    }

    /**
     * Same effect as resetStartTimeDatePicker; only the start bound is cleared, the end bound
     * stays.
     */
    private void onClearFromDateClicked(View view) {
        dismissCalender();
        statementFromTime = 0;
        balanceFilters[currentCardPosition].setStartDate(null);
        fromDateTextView.setText(getString(R.string.history));
        deleteFromDateImageButton.setVisibility(View.GONE);
    }

    /**
     * Same effect as resetEndTimeDatePicker; the start bound is kept.
     */
    private void onClearToDateClicked(View view) {
        dismissCalender();
        statementToTime = 0;
        balanceFilters[currentCardPosition].setEndDate(null);
        toDateTextView.setText(getString(R.string.history));
        deleteToDateImageButton.setVisibility(View.GONE);
    }

    /**
     * On account pages the date range shows only on the deposit path. INVISIBLE rather than GONE
     * keeps its space, so the header height measured for parallax stays valid. On kala pages both
     * the date range and the kala list are always shown.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void setDateRangeVisibility(Boolean isDepositAccount) {
        if (isShowDepositCardPaymentFragment(currentCardPosition)) {
            statementDateRangeView.setVisibility(isDepositAccount ? View.VISIBLE : View.INVISIBLE);
        } else {
            kalaCardStatementView.setVisibility(View.VISIBLE);
            statementDateRangeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by the card path with the balance of the first returned statement row. It saves the
     * balance through AccountManager and refreshes the page, which must be a
     * DepositCardPaymentFragment.
     */
    private void updateBalance(Long balance, int position) {
        currentAccount.setLastBalance(balance);
        AccountManager.getInstance().setAccount(currentAccount);
        AccountManager.getInstance().updateAccount(accountCards, currentAccount);
        ((DepositCardPaymentFragment) viewPagerAdapter.getItem(position)).updateData();
    }

    /**
     * Card statements are not paged, so each response replaces the whole list and no more button
     * is added. An empty response clears the list and shows a not-found error. Otherwise, when no
     * date range is active, the stored rows of the current account are deleted and the new rows
     * are saved.
     */
    private void setCardStatementList(List<CardStatementResponse.StatementBeanClient> statementBeanClients) {
        statements.remove(moreButton);
        if (statementBeanClients.isEmpty()) {
            statements.clear();
            refreshStatementList();
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.statement_not_found));
        } else {
            if (!dateRangeStatement)
                AppDataSource.getInstance().deleteAllAccountStatement(currentAccount.getId());
            statements.clear();
            addEmptyView();
            for (CardStatementResponse.StatementBeanClient statementBeanClient : statementBeanClients) {
                final StatementModel statementModel = new StatementModel(new Statement(currentAccount.getId(), statementBeanClient));
                statements.add(statementModel);
            }
            statementRecyclerAdapter.setStatementBeanClients(statements);
            refreshStatementList();
            if (!dateRangeStatement)
                AppDataSource.getInstance().saveStatement(getPureStatementList());
        }
    }

    /**
     * Handles a deposit statement for the page at position. The visible list changes only if that
     * page's deposit number still matches currentAccount, since the user may have swiped away
     * meanwhile. The comparison ignores case.
     */
    private void setDepositStatementList(List<StatementBeanClient> statementBeanClients, int position) {
        AccountCard accountCard = accountCards.get(position);

        if (accountCard.getDepositNumber().equalsIgnoreCase(currentAccount.getDepositNumber())) {
            // An empty first page clears the list and reports nothing in the range. An empty later
            // page only drops the more button, which ends paging. Either way it returns before the
            // storage step.
            if (statementBeanClients.isEmpty()) {
                statements.remove(moreButton);
                if (statementOffset == 0) {
                    statements.clear();
                    SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.statement_in_date_range_not_found));
                }
                refreshStatementList();
                return;
            } else {
                // Offset 0 replaces the list under a new empty header; later offsets append after
                // dropping the old more button, which is then added back at the end.
                if (statementOffset == 0) {
                    statements.clear();
                    addEmptyView();
                }
                statements.remove(moreButton);
                for (StatementBeanClient statementBeanClient : statementBeanClients) {
                    final StatementModel statementModel = new StatementModel(new Statement(accountCard.getId(), statementBeanClient));
                    statements.add(statementModel);
                }
                if (isNotMoreButtonAtLastItem()) {
                    statements.add(moreButton);
                }
                statementRecyclerAdapter.setStatementBeanClients(statements);
                refreshStatementList();
            }
        }

        // Outside a date range, and only while this account is on screen, the account's stored
        // rows are replaced with the rows currently in the visible list.
        if (!dateRangeStatement && accountCard.getDepositNumber().equalsIgnoreCase(currentAccount.getDepositNumber())) {
            AppDataSource.getInstance().deleteAllAccountStatement(accountCard.getId());
            AppDataSource.getInstance().saveStatement(getPureStatementList());
        }
    }

    /**
     * Group-response version, called once per returned deposit. The visible list changes only for
     * the deposit on screen. Storage is filled from this deposit's own response rows, so deposits
     * that are not visible are cached too.
     */
    private void setDepositStatementList(AccountCard accountCard, List<StatementBeanClient> statementBeanClients) {
        if (currentAccount.getDepositNumber().equalsIgnoreCase(accountCard.getDepositNumber())) {
            if (statementBeanClients.isEmpty()) {
                statements.remove(moreButton);
                if (statementOffset == 0) {
                    statements.clear();
                    SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.statement_in_date_range_not_found));
                }
                refreshStatementList();
                return;
            } else {
                if (statementOffset == 0) {
                    statements.clear();
                    addEmptyView();
                }
                statements.remove(moreButton);
                for (StatementBeanClient statementBeanClient : statementBeanClients) {
                    final StatementModel statementModel = new StatementModel(new Statement(currentAccount.getId(), statementBeanClient));
                    statements.add(statementModel);
                }
                if (isNotMoreButtonAtLastItem()) {
                    statements.add(moreButton);
                }
                statementRecyclerAdapter.setStatementBeanClients(statements);
                refreshStatementList();
            }
        }

        if (!dateRangeStatement)
            AppDataSource.getInstance().deleteAllAccountStatement(accountCard.getId());

        if (!dateRangeStatement)
            AppDataSource.getInstance().saveStatement(getPureStatementList(accountCard, statementBeanClients));
    }

    /**
     * Offline view from local storage. It loads the current account's saved statements and keeps
     * those within the page's saved dates, with both ends inclusive. Example: start 100 and end
     * 200 keep dates 100 through 200, and with only a start set every row from 100 on is kept. It
     * returns early when no account is selected.
     */
    private void setDepositStatementList() {
        if (currentAccount == null) return;

        showKalaCardList(false);
        List<Statement> statementList = AppDataSource.getInstance().getStatementByAccountId(currentAccount.getId());
        List<Statement> filteredStatements = new ArrayList<>(statementList);
        filteredStatements.clear();

        for (int i = 0; i < statementList.size(); i++) {
            if (balanceFilters[currentCardPosition].getStartDate() != null && balanceFilters[currentCardPosition].getEndDate() != null) {
                if (statementList.get(i).getTransactionDate() <= balanceFilters[currentCardPosition].getEndDate() &&
                        statementList.get(i).getTransactionDate() >= balanceFilters[currentCardPosition].getStartDate()) {
                    filteredStatements.add(statementList.get(i));
                }
            } else {
                if (balanceFilters[currentCardPosition].getStartDate() != null) {
                    if (statementList.get(i).getTransactionDate() >= balanceFilters[currentCardPosition].getStartDate()) {
                        filteredStatements.add(statementList.get(i));
                    }
                } else {
                    if (balanceFilters[currentCardPosition].getEndDate() != null) {
                        if (statementList.get(i).getTransactionDate() <= balanceFilters[currentCardPosition].getEndDate()) {
                            filteredStatements.add(statementList.get(i));
                        }
                    } else {
                        filteredStatements.add(statementList.get(i));
                    }
                }
            }
        }

        statements = getStatementModelList(new ArrayList<>(filteredStatements));
        addEmptyView();
        // The more button is offered only when there are rows and the page is on the deposit path.
        if (!isEmptyStatements() && isShowDateRangeForStatement()) {
            statements.add(moreButton);
        } else {
            statements.remove(moreButton);
        }
        statementRecyclerAdapter.setStatementBeanClients(statements);

        boolean isMerchantBlockAccount = false;

        // The stored merchant block value is used as a regular expression against the deposit
        // number; the adapter gets the result.
        if (AppPref.getMerchantBlockAccountNumber() != null && currentAccount.getDepositNumber() != null
                && currentAccount.getDepositNumber().matches(AppPref.getMerchantBlockAccountNumber()))
            isMerchantBlockAccount = true;

        statementRecyclerAdapter.isMerchantBlockAccount(isMerchantBlockAccount);
        refreshStatementList();

    }

    /**
     * Hands the rows to the kala card view with the refresh FAB, then shows that view in place of
     * the recycler.
     */
    private void setKalaCardStatementList(List<BeanClient> beanClients) {
        kalaCardStatementView.setItems(beanClients, refreshFab);
        showKalaCardList(true);
    }

    /**
     * Without internet, SMS is used if the app allows it and SMS mode is on. If SMS is allowed but
     * off, the dialog offers a retry by SMS; otherwise only an error dialog shows. With internet,
     * the balance request runs, and on success the statement request follows with the same request
     * builder.
     */
    private void getDepositBalance(final BaseRequest.Builder baseRequestBuilder,
                                   final int position) {
        DepositBalanceRequest request = new DepositBalanceRequest.Builder(baseRequestBuilder)
                .depositNumber(currentAccount.getDepositNumber())
                .build();

        if (!NetworkUtil.isInternetConnected()) {
            if (getResources().getBoolean(R.bool.sms_transaction_enable)) {
                if (SettingManager.getInstance().isSmsConnectionStatus()) {
                    showDialogWithTimer(MBankApplication.appContext.getString(
                            R.string.wait_dialog_title_sending_sms),
                            MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                            MBankApplication.appContext.getString(R.string.cancel), 10, showDialogWithTimerListener);
                    getDepositStatementBySms(request);
                } else
                    showConnectionChooseDialog(
                            getString(R.string.connection_error),
                            getString(R.string.send_request_error), null,
                            new SingleClickListener(v -> retryDepositBalanceBySms(request, v)),
                            null);
            } else
                showConnectionChooseDialog(getString(R.string.connection_error),
                        getString(R.string.send_request_error), null, null, null);
        } else {
            startProgress(position);
            StatementService service = ServiceGenerator.getInstance().createService(StatementService.class);

            service.getDepositBalance(request).enqueue(
                    new AppCallback<DepositBalanceResponse>(getBaseActivity(),
                            "get_deposit_balance") {
                        @Override
                        public void onRequestSuccess(Call<DepositBalanceResponse> call,
                                                     Response<DepositBalanceResponse> response) {
                            stopProgress(position);
                            AccountCard accountCard = accountCards.get(position);
                            DepositBalanceResponse balanceResponse = response.body();
                            // Currency and blocked amount overwrite the stored values only when
                            // the response has them; the balance is always replaced.
                            if (null != balanceResponse.getCurrency())
                                accountCard.setCurrency(balanceResponse.getCurrency());
                            accountCard.setLastBalance(balanceResponse.getBalance());

                            if (balanceResponse.getBlockedAmount() != null) {
                                accountCard.setLastBlockedAmount(balanceResponse.getBlockedAmount());
                            }

                            AccountManager.getInstance().setAccount(accountCard);
                            AccountManager.getInstance().updateAccount(accountCards, accountCard);
                            DepositCardPaymentFragment updateDataFragment = (DepositCardPaymentFragment) viewPagerAdapter.getItem(position);
                            updateDataFragment.updateData();
                            // Chains the statement request, so a single refresh on this path makes
                            // two calls with one authentication.
                            getDepositStatement(baseRequestBuilder, position);

                            accountCard.save();
                        }

                        @Override
                        public void onAuthenticationReject(Call<DepositBalanceResponse> call,
                                                           Response<DepositBalanceResponse> response) {
                            AuthenticationManager.getInstance().removeGeneralPassword();
                        }

                        @Override
                        public void onRequestError() {
                            super.onRequestError();
                            stopProgress(position);
                        }

                        @Override
                        public void onSessionIdExpired(Call<DepositBalanceResponse> call,
                                                       Response<DepositBalanceResponse> response) {
                            // An expired session starts authentication again with the combined
                            // code, so onAuthenticationComplete runs this flow again.
                            AuthenticationManager.getInstance().generalAuthentication(
                                    BalanceFragment.this,
                                    DEPOSIT_STATEMENT_AND_BALANCE_REQUEST);
                        }
                    });
        }
    }

    /**
     * Switches the app-wide connection status to SMS, so later offline deposit requests go
     * straight to SMS without this dialog.
     */
    private void retryDepositBalanceBySms(DepositBalanceRequest request, View view) {
        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
        showDialogWithTimer(MBankApplication.appContext.getString(
                R.string.wait_dialog_title_sending_sms),
                MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                MBankApplication.appContext.getString(R.string.cancel), 10, showDialogWithTimerListener);
        getDepositStatementBySms(request);

    }

    /**
     * One call that asks for the current deposit's statement and the balances of all deposits.
     * Offline, it only shows a connection dialog and has no SMS option.
     */
    private void getDepositGroupBalanceAndStatement(final BaseRequest.Builder baseRequestBuilder,
                                                    final int position) {

        if (!NetworkUtil.isInternetConnected()) {
            showConnectionChooseDialog(getString(R.string.connection_error),
                    getString(R.string.send_request_error), null, null, null, false, "");
        } else {
            GroupDepositStatementRequest.Builder request = new GroupDepositStatementRequest.Builder(baseRequestBuilder);

            ArrayList<String> deposits = new ArrayList<>();
            deposits.add(currentAccount.getDepositNumber());
            request.statementDeposits(deposits);

            request.balanceDeposits(AccountManager.getInstance().getAllDeposits());
            startProgress(position);

            StatementService service = ServiceGenerator.getInstance().createService(StatementService.class);

            service.getDepositStatement(request.build()).enqueue(
                    new AppCallback<GroupDepositStatementResponse>(getBaseActivity(),
                            "get_deposit_statement") {
                        @Override
                        public void onRequestSuccess(Call<GroupDepositStatementResponse> call,
                                                     Response<GroupDepositStatementResponse> response) {
                            stopProgress(position);

                            List<DepositBalanceWithNumberResponse> balanceResponses =
                                    response.body().getBalanceList();
                            List<DepositStatementWithNumberResponse> depositStatementWithNumberResponse =
                                    response.body().getStatementList();
                            // For each returned balance, the local card is found by deposit
                            // number; unknown deposits are skipped. The new values are saved and
                            // the page showing that card, matched by id, refreshes.
                            for (int i = 0; balanceResponses != null && i < balanceResponses.size(); i++) {
                                DepositBalanceWithNumberResponse balanceResponse = balanceResponses.get(i);
                                AccountCard accountCard = AccountManager.getInstance().getAccountByDepositNumber(balanceResponse.getDepositNumber());
                                if (accountCard == null) continue;
                                if (balanceResponse.getBalance() != null) {
                                    accountCard.setLastBalance(balanceResponse.getBalance());
                                }

                                if (balanceResponse.getBlockedAmount() != null) {
                                    accountCard.setLastBlockedAmount(balanceResponse.getBlockedAmount());
                                }

                                if (null != balanceResponse.getCurrency())
                                    accountCard.setCurrency(balanceResponse.getCurrency());

                                AccountManager.getInstance().setAccount(accountCard);
                                AccountManager.getInstance().updateAccount(accountCards, accountCard);
                                int cnt = viewPagerAdapter.getCount();
                                for (int p = 0; p < cnt; p++) {
                                    Fragment fragment = viewPagerAdapter.getItem(p);
                                    if (fragment instanceof DepositCardPaymentFragment) {
                                        DepositCardPaymentFragment fragment1 = (DepositCardPaymentFragment) fragment;
                                        if (fragment1.getAccountCard() == null)
                                            continue;
                                        else if (fragment1.getAccountCard().getId().longValue() == accountCard.getId().longValue()) {
                                            fragment1.updateData();
                                            break;
                                        } else
                                            continue;
                                    } else
                                        continue;
                                }

                                // Keeps currentAccount pointing at the selected account. When the
                                // selection is a kala page (index at or past the account count),
                                // it uses the last account; for example 3 accounts and index 3 or
                                // 4 give index 2.
                                currentAccount = accountCards.get(Math.min(currentCardPosition, accountCards.size() - 1));
                            }

                            // Statements are stored per deposit through the group overload. Every
                            // returned deposit also feeds the transaction history, even without a
                            // matching local card.
                            for (int i = 0; depositStatementWithNumberResponse != null && i < depositStatementWithNumberResponse.size(); i++) {
                                DepositStatementWithNumberResponse statementWithNumberResponse = depositStatementWithNumberResponse.get(i);
                                AccountCard accountCard = AccountManager.getInstance().getAccountByDepositNumber(statementWithNumberResponse.getDepositNumber());

                                if (accountCard != null) {
                                    setDepositStatementList(accountCard, statementWithNumberResponse.getBeanClients());
                                }
                                updateTransactionHistory(statementWithNumberResponse.getBeanClients(), statementWithNumberResponse.getDepositNumber());
                            }
                            // The sync time is recorded only when the pager has exactly one page.
                            if (viewDeposit.size() == 1)
                                AppPref.setLastTransactionSyncTime(System.currentTimeMillis());
                        }

                        @Override
                        public void onAuthenticationReject(Call<GroupDepositStatementResponse> call,
                                                           Response<GroupDepositStatementResponse> response) {
                            AuthenticationManager.getInstance().removeGeneralPassword();
                        }

                        @Override
                        public void onRequestError() {
                            super.onRequestError();
                            stopProgress(position);
                        }

                        @Override
                        public void onSessionIdExpired(Call<GroupDepositStatementResponse> call,
                                                       Response<GroupDepositStatementResponse> response) {
                            AuthenticationManager.getInstance().generalAuthentication(
                                    BalanceFragment.this,
                                    DEPOSIT_STATEMENT_AND_BALANCE_REQUEST);
                        }
                    });
        }
    }

    /**
     * Fetches one page of the selected deposit's statement. It returns without a request when
     * offline and rejects a range whose start is not before its end. The more button and the
     * balance-first path both reach it.
     */
    private void getDepositStatement(final BaseRequest.Builder baseRequestBuilder,
                                     final int position) {
        if (!NetworkUtil.isInternetConnected(getActivity(), rootView)) return;

        startProgress(position);

        this.dateRangeStatement = statementFromTime > 0 || statementToTime > 0;
        if (statementFromTime > 0 && statementToTime > 0 && statementFromTime >= statementToTime) {
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_time_range_error));
            stopProgress(position);
            return;
        }

        // The offset is in rows, not pages: statementOffset 1 asks for rows from 10 with length
        // 10.
        DepositStatementRequest.Builder depositStatementRequest = new DepositStatementRequest.Builder(baseRequestBuilder)
                .length(STATEMENT_LENGTH)
                .offset(statementOffset * STATEMENT_LENGTH)
                .depositNumber(accountCards.get(position).getDepositNumber());

        // Each bound is sent only if set, so a range can be open on either side.
        if (dateRangeStatement) {
            if (statementFromTime > 0)
                depositStatementRequest.fromDate(statementFromTime);
            if (statementToTime > 0)
                depositStatementRequest.toDate(statementToTime);
        }

        DepositStatementRequest statementRequest = depositStatementRequest.build();
        StatementService service = ServiceGenerator.getInstance().createService(StatementService.class);

        service.getDepositStatement(statementRequest).enqueue(
                new AppCallback<DepositStatementResponse>(getBaseActivity(), "get_deposit_statement") {
                    @Override
                    public void onRequestSuccess(Call<DepositStatementResponse> call,
                                                 Response<DepositStatementResponse> response) {
                        stopProgress(position);
                        DepositStatementResponse statementResponse = response.body();
                        setDepositStatementList(statementResponse.getBeanClients(), position);
                        updateTransactionHistory(statementResponse.getBeanClients(), statementRequest.getDepositNumber());

                        // Only a request with no end date counts as a full sync, and only when
                        // there is a single page.
                        if (statementRequest.getToDate() == null) {
                            if (viewDeposit.size() == 1)
                                AppPref.setLastTransactionSyncTime(System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onAuthenticationReject(Call<DepositStatementResponse> call,
                                                       Response<DepositStatementResponse> response) {
                        AuthenticationManager.getInstance().removeGeneralPassword();
                    }

                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        stopProgress(position);
                    }

                    @Override
                    public void onSessionIdExpired(Call<DepositStatementResponse> call,
                                                   Response<DepositStatementResponse> response) {
                        // Reauthenticates with the statement-only code, so only this page is
                        // fetched again, not the balance.
                        AuthenticationManager.getInstance().generalAuthentication(
                                BalanceFragment.this,
                                DEPOSIT_STATEMENT_REQUEST);
                    }
                });
    }

    private void getDepositStatementBySms(SmsRequest smsRequest) {
        SmsRequestManager.getInstance().sendRequestSms(smsRequest,
                DEPOSIT_STATEMENT_SMS_REQUEST, smsRequestListener);
    }

    /**
     * Card path by PAN. checkInternet handles the offline case first (SMS or dialog), and the
     * request then runs only with internet. On success, the returned session id is stored and the
     * list is replaced. The first row's balance becomes the card balance.
     */
    private void getCardStatement(final BaseRequest.Builder baseRequestBuilder,
                                  final int position) {
        CardStatementRequest cardStatementRequest = new CardStatementRequest.Builder(baseRequestBuilder)
                .pan(currentAccount.getPan())
                .build();

        checkInternet(baseRequestBuilder);

        if (!NetworkUtil.isInternetConnected(getActivity(), rootView)) return;
        startProgress(position);
        StatementService service = ServiceGenerator.getInstance().createService(StatementService.class);

        service.getCardStatement(cardStatementRequest)
                .enqueue(new AppCallback<CardStatementResponse>(getBaseActivity(), "get_card_statement") {
                    @Override
                    public void onRequestSuccess(Call<CardStatementResponse> call,
                                                 Response<CardStatementResponse> response) {
                        stopProgress(position);
                        CardStatementResponse statementResponse = response.body();
                        if (statementResponse != null) {
                            SessionIdManager.getInstance().setGeneralSessionId(statementResponse.getSessionId());
                            setCardStatementList(statementResponse.getStatementBeanClients());
                            if (!statementResponse.getStatementBeanClients().isEmpty()) {
                                updateBalance(statementResponse.getStatementBeanClients().get(0).getBalance(), position);
                            }
                            updateTransactionHistoryFromCard(statementResponse.getStatementBeanClients(), cardStatementRequest.getPan());
                            if (viewDeposit.size() == 1)
                                AppPref.setLastTransactionSyncTime(System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onAuthenticationReject(Call<CardStatementResponse> call,
                                                       Response<CardStatementResponse> response) {
                        // A rejected card statement drops only this card's stored password, unlike
                        // the deposit calls, which drop the general password.
                        AuthenticationManager.getInstance().removeCardPassword(currentAccount.getPan());
                    }

                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        stopProgress(position);
                    }
                });
    }

    /**
     * Card statements enter the transaction history only when the merge_card_statement resource
     * flag is on; deposit statements always do.
     */
    private void updateTransactionHistoryFromCard(List<CardStatementResponse.StatementBeanClient> statementBeanClients, String fromDepositNumber) {
        if (getResources().getBoolean(R.bool.merge_card_statement)) {
            for (CardStatementResponse.StatementBeanClient statementBeanClient : statementBeanClients) {
                TransactionUtil.buildTransactionFromStatement(statementBeanClient,
                        fromDepositNumber).completed();
            }
        }
    }

    private void updateTransactionHistory(List<StatementBeanClient> statementBeanClients, String fromDepositNumber) {
        for (StatementBeanClient statementBeanClient : statementBeanClients) {
            TransactionUtil.buildTransactionFromStatement(statementBeanClient,
                    fromDepositNumber).completed();
        }
    }

    private void getCardStatementBySms(SmsRequest smsRequest) {
        SmsRequestManager.getInstance().sendRequestSms(smsRequest,
                CARD_STATEMENT_SMS_REQUEST, smsRequestListener);
    }

    /**
     * Kala card balance by national code through MicroServiceGenerator. There is no offline check
     * here. It uses currentKalaCard, which onPageSelected sets, and chains to getKalaCardStatement
     * with the same builder.
     */
    private void getKalaCardBalance(final BaseRequest.Builder baseRequestBuilder,
                                    final int position) {
        KalaCardBalanceRequest request = new KalaCardBalanceRequest.Builder(baseRequestBuilder)
                .nationalCode(SettingManager.getInstance().getNationalCode())
                .build();
        startProgress(position);

        StatementService service = MicroServiceGenerator.getInstance().createService(StatementService.class);

        service.getKalaCardBalance(request).enqueue(
                new AppCallback<KalaCardBalanceResponse>(getBaseActivity(),
                        "get_kalacard_balance") {
                    @Override
                    public void onRequestSuccess(Call<KalaCardBalanceResponse> call,
                                                 Response<KalaCardBalanceResponse> response) {
                        stopProgress(position);
                        KalaCardBalanceResponse kalaCardBalanceResponse = response.body();

                        if (kalaCardBalanceResponse != null && null != kalaCardBalanceResponse.getAmount()) {
                            // When the response has no currency, IRR is used.
                            String currency = "IRR";
                            if (kalaCardBalanceResponse.getCurrency() != null) {
                                currency = kalaCardBalanceResponse.getCurrency();
                            }
                            currentKalaCard.setCurrency(currency);
                            currentKalaCard.setLastBalance(Long.parseLong(kalaCardBalanceResponse.getAmount()));
                        }

                        // Refreshes the page and fetches the statement even when the balance was
                        // missing, so the list still loads.
                        KalaCardPaymentFragmentView updateDataFragment = (KalaCardPaymentFragmentView) viewPagerAdapter.getItem(position);
                        updateDataFragment.updateData();
                        getKalaCardStatement(baseRequestBuilder, position);
                        currentKalaCard.save();
                    }

                    @Override
                    public void onAuthenticationReject(Call<KalaCardBalanceResponse> call,
                                                       Response<KalaCardBalanceResponse> response) {
                        AuthenticationManager.getInstance().removeGeneralPassword();
                    }

                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        stopProgress(position);
                    }

                    @Override
                    public void onSessionIdExpired(Call<KalaCardBalanceResponse> call, Response<KalaCardBalanceResponse> response) {
                        AuthenticationManager.getInstance().generalAuthentication(
                                BalanceFragment.this,
                                KALACARD_STATEMENT_AND_BALANCE_REQUEST);
                    }
                });
    }

    /**
     * Same range check as the deposit statement, with optional bounds. A null body is ignored
     * after the progress bar stops.
     */
    private void getKalaCardStatement(BaseRequest.Builder baseRequestBuilder, int position) {
        if (!NetworkUtil.isInternetConnected(getActivity(), rootView)) return;

        startProgress(position);

        this.dateRangeStatement = statementFromTime > 0 || statementToTime > 0;
        if (statementFromTime > 0 && statementToTime > 0 && statementFromTime >= statementToTime) {
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_time_range_error));
            stopProgress(position);
            return;
        }

        KalaCardStatementRequest.Builder kalaCardStatementRequest = new KalaCardStatementRequest.Builder(baseRequestBuilder)
                .nationalCode(SettingManager.getInstance().getNationalCode());

        if (dateRangeStatement) {
            if (statementFromTime > 0)
                kalaCardStatementRequest.fromDate(statementFromTime);
            if (statementToTime > 0)
                kalaCardStatementRequest.toDate(statementToTime);
        }

        KalaCardStatementRequest statementRequest = kalaCardStatementRequest.build();
        StatementService service = MicroServiceGenerator.getInstance().createService(StatementService.class);

        service.getKalaCardStatement(statementRequest).enqueue(
                new AppCallback<KalaCardStatementResponse>(getBaseActivity(), "get_kalacard_statement") {
                    @Override
                    public void onRequestSuccess(Call<KalaCardStatementResponse> call,
                                                 Response<KalaCardStatementResponse> response) {
                        stopProgress(position);
                        KalaCardStatementResponse kalaCardStatementResponse = response.body();
                        if (kalaCardStatementResponse == null)
                            return;
                        setKalaCardStatementList(kalaCardStatementResponse.getBeanClient());
                    }

                    @Override
                    public void onAuthenticationReject(Call<KalaCardStatementResponse> call,
                                                       Response<KalaCardStatementResponse> response) {
                        AuthenticationManager.getInstance().removeGeneralPassword();
                    }

                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        stopProgress(position);
                    }

                    @Override
                    public void onSessionIdExpired(Call<KalaCardStatementResponse> call,
                                                   Response<KalaCardStatementResponse> response) {
                        AuthenticationManager.getInstance().generalAuthentication(
                                BalanceFragment.this,
                                KALACARD_STATEMENT_AND_BALANCE_REQUEST);
                    }
                });
    }

    /**
     * True shows the kala statement view and hides the recycler and its empty text; false does the
     * reverse, and the recycler decides on its empty text itself.
     */
    private void showKalaCardList(boolean b) {
        if (b) {
            kalaCardStatementView.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
            emptyStatementView.setVisibility(View.GONE);

        } else {
            kalaCardStatementView.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setupRecyclerView() {
        // With the item animator off, the notifyDataSetChanged calls in refreshStatementList
        // redraw without change animations.
        recycleView.setLayoutManager(new LinearLayoutManager(baseContext));
        recycleView.setItemAnimator(null);
        recycleView.setEmptyView(emptyStatementView);
        setupStatementAdapter();
    }

    /**
     * A new adapter is built only while reloadOnResume is true, so coming back from the email
     * screen reuses the old one. The more button increments the page counter and then
     * authenticates with the statement-only code, which leads to getDepositStatement appending the
     * next rows.
     */
    public void setupStatementAdapter() {
        if (reloadOnResume) {
            statementRecyclerAdapter = new StatementRecyclerAdapter(getActivity()) {
                @Override
                public void OnMoreButtonClicked() {
                    statementOffset++;
                    AuthenticationManager.getInstance().generalAuthentication(
                            BalanceFragment.this,
                            DEPOSIT_STATEMENT_REQUEST,
                            true);
                }
            };
        }
        recycleView.setAdapter(statementRecyclerAdapter);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        return 1005;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.balance_title);
    }

    /**
     * In filter mode the position is looked up by account id in a freshly filtered list; otherwise
     * the index is taken as given. The default 0 selects the first page.
     */
    @Override
    public void loadArguments() {
        super.loadArguments();
        if (getArguments() == null) return;
        boolean isFiltered = getArguments().getBoolean(FILTER_MODE, false);
        if (isFiltered) {
            List<AccountCard> accountCards = AccountManager.getInstance().filterList(true, true, false);
            currentCardPosition = AccountManager.getInstance().getAccountPositionById(accountCards, getArguments().getLong(CURRENT_POSITION_ID, 0L));
        } else {
            currentCardPosition = getArguments().getInt(CURRENT_POSITION, 0);
        }
        isAccountCard = getArguments().getBoolean(IS_ACCOUNTCARD_OR_KALACARD, true);
    }

    /**
     * Every branch uses the page selected when authentication finishes, not the one that started
     * it. Codes not listed here are ignored.
     */
    @Override
    public void onAuthenticationComplete(int requestCode,
                                         BaseRequest.Builder baseRequestBuilder, long requestId) {
        switch (requestCode) {
            case DEPOSIT_STATEMENT_REQUEST:
                getDepositStatement(baseRequestBuilder, currentCardPosition);
                break;
            case DEPOSIT_STATEMENT_AND_BALANCE_REQUEST:
                // A date bound or a later page needs the single-deposit balance-then-statement
                // flow; otherwise one group request reloads every deposit's balance.
                if (isForSingleDeposit())
                    getDepositBalance(baseRequestBuilder, currentCardPosition);
                else
                    getDepositGroupBalanceAndStatement(baseRequestBuilder, currentCardPosition);
                break;
            case CARD_STATEMENT_REQUEST:
                getCardStatement(baseRequestBuilder, currentCardPosition);
                break;
            case KALACARD_STATEMENT_AND_BALANCE_REQUEST:
                getKalaCardBalance(baseRequestBuilder, currentCardPosition);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the calendar first, also during its slide, before the base class handles it.
        if (calenderVisible || calenderMoving) {
            dismissCalender();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the calendar so it is not left open when the fragment comes back.
        if (calenderVisible) {
            dismissCalender();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 700 ms delay gives the pager, filled 500 ms after view creation, time to settle
        // before refresh reads the selected page.
        if (reloadOnResume) {
            if (SettingManager.getInstance().isRegisterComplete() && isAccountCard)
                new Handler().postDelayed(this::refresh, 700);
            else
                showKalaCardList(true);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        refreshFab.setOnClickListener(new SingleClickListener(this::onRefreshClicked));
        // findViews swaps the two layout ids, so the layout for the start date is stored in
        // toDateView. Crossing the handlers here again means tapping it still opens the start-date
        // picker.
        toDateView.setOnClickListener(this::onFromDateClicked);
        fromDateView.setOnClickListener(this::onToDateClicked);
        deleteFromDateImageButton.setOnClickListener(this::onClearFromDateClicked);
        deleteToDateImageButton.setOnClickListener(this::onClearToDateClicked);
        calenderActionListener = new CalenderActionListener() {
            @Override
            public void onDaySelected(IranPersianCalendar day) {
                dismissCalender();
                // A start date is moved to the start of its day and an end date to the end of its
                // day, so whole days are included. Picking the same day for both gives from < to,
                // which passes validation.
                if (fromDate) {
                    day.setTimeInMillis(TimeUtil.getStartOfDayMs(day.getTimeInMillis()));
                    fromDateTextView.setText(day.getPersianShortDate());
                    statementFromTime = day.getTimeInMillis();
                    balanceFilters[currentCardPosition].setStartDate(day.getTimeInMillis());
                    deleteFromDateImageButton.setVisibility(View.VISIBLE);
                } else {
                    day.setTimeInMillis(TimeUtil.getEndOfDayMs(day.getTimeInMillis()));
                    toDateTextView.setText(day.getPersianShortDate());
                    statementToTime = day.getTimeInMillis();
                    balanceFilters[currentCardPosition].setEndDate(day.getTimeInMillis());
                    deleteToDateImageButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMonthChanged(int year, int month) {

            }
        };

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All shared state follows the selected page. The progress bar shows the page's
                // saved loading flag, and the date fields reload from its filter.
                currentCardPosition = position;
                if (balanceFilters[position].getShowLoading()) {
                    startProgress(position);
                } else {
                    stopProgress(position);
                }

                setupDateTimes();

                // Account pages reset paging, set currentAccount and show cached statements right
                // away without a network call.
                if (isShowDepositCardPaymentFragment(position)) {
                    statementOffset = 0;
                    currentAccount = accountCards.get(currentCardPosition);
                    setDateRangeVisibility(isShowDateRangeForStatement());
                    setDepositStatementList();
                } else {
                    setDateRangeVisibility(Boolean.TRUE);
                    showKalaCardList(true);
                    // currentKalaCard is always the first stored KalaCard record, whichever kala
                    // page is selected.
                    currentKalaCard = SugarRecord.first(KalaCard.class);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageListener);

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The refresh FAB hides while the list scrolls and comes back when it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show(true);
                } else {
                    refreshFab.hide(true);
                }
            }
        });

        addCardButton.setOnClickListener(this::onAddCardClicked);

        // Callbacks from SmsRequestManager for the SMS fallback; each failure shows a snackbar,
        // and a successful send shows a timer dialog while the reply is awaited.
        smsRequestListener = new SmsRequestListener() {
            @Override
            public void onSmsPermissionNotGranted(int requestId) {
                SnackUtil.makeSnackBar(getActivity(),
                        rootView,
                        0,
                        SnackType.NORMAL,
                        getResources().getString(R.string.please_grant_sms_access));
            }

            @Override
            public void onSmsSendComplete(int requestId, int requestCount) {
                showDialogWithTimer(getString(R.string.wait_dialog_title_sms_sent),
                        getString(R.string.wait_dialog_desc_hold_for_sms_response),
                        getString(R.string.wait_dialog_btn_title), 10, showDialogWithTimerListener);
            }

            @Override
            public void onSmsEncryptionFailed(int errorCode) {
                SnackUtil.makeSmsNotSentSnackBar(
                        BalanceFragment.this.getActivity(),
                        rootView,
                        3);
            }

            @Override
            public void onSmsNotSend(int requestId, int requestCount) {
                SnackUtil.makeSmsNotSentSnackBar(
                        BalanceFragment.this.getActivity(),
                        rootView,
                        requestCount);
            }

            @Override
            public void onSmsOperationNotSupported(int errorCode, String Msg) {
                AppLog.logV("onSmsOperationNotSupported", String.valueOf(errorCode));
                SnackUtil.makeSnackBar(MBankApplication.appContext,
                        rootView,
                        0,
                        SnackType.ERROR,
                        Msg);
            }


            @Override
            public void onSmsSizeOverload(int requestId) {
                SnackUtil.makeSmsOverloadSnackBar(
                        BalanceFragment.this.getActivity(),
                        rootView);
            }
        };
        // The timer dialog's callbacks do nothing here; the dialog is closed in
        // updateUIWithReceivedSMS.
        showDialogWithTimerListener = new ShowDialogWithTimerListener() {
            @Override
            public void onTimerFinished() {

            }

            @Override
            public void onJobDone() {

            }

            @Override
            public void onCanceled() {

            }
        };

    }

    private void onAddCardClicked(View view) {
        startFragment(new CardManagementFragment());
    }

    /**
     * The spacer row always sits at index 0, under the parallax header.
     */
    private void addEmptyView() {
        statements.add(0, emptyView);
    }

    /**
     * Size one or less means only the spacer row is there. Example: [emptyView] is empty, while
     * [emptyView, moreButton] counts as not empty.
     */
    private boolean isEmptyStatements() {
        return statements.size() <= 1;
    }

    /**
     * Type 2 is the type given to moreButton, so this tests whether the list already ends with a
     * more button, which keeps it from being added twice.
     */
    private boolean isNotMoreButtonAtLastItem() {
        return !(statements.size() > 0 && statements.get(statements.size() - 1).getType() == 2);
    }

    /**
     * Acts only on account pages. On the card path, or with no page selected, the more button is
     * dropped. The empty text shows when only the spacer row remains, and after redrawing the
     * header row is looked up again for parallax.
     */
    @Override
    public void refreshStatementList() {
        if (isShowDepositCardPaymentFragment(currentCardPosition)) {
            if (viewDeposit.size() == 0) return;
            if (currentCardPosition == -1 || !isShowDateRangeForStatement()) {
                statements.remove(moreButton);
            }
            if (!isEmptyStatements()) {
                recycleView.setEmptyViewVisibility(View.GONE);
            } else {
                recycleView.setEmptyViewVisibility(View.VISIBLE);
            }
            super.refreshStatementList();
            statementRecyclerAdapter.notifyDataSetChanged();
            getTopItem();
        }
    }

    private ArrayList<StatementModel> getStatementModelList(ArrayList<Statement> statements) {
        ArrayList<StatementModel> statementModels = new ArrayList<>();
        for (Statement statement : statements) {
            statementModels.add(new StatementModel(statement));
        }
        return statementModels;
    }

    /**
     * Builds storable rows straight from a response, linked to the given card's id and independent
     * of the visible list.
     */
    private ArrayList<Statement> getPureStatementList(AccountCard accountCard, List<StatementBeanClient> statementBeanClients) {
        ArrayList<Statement> statements = new ArrayList<>();
        for (StatementBeanClient statementBeanClient : statementBeanClients) {
            statements.add(new Statement(accountCard.getId(), statementBeanClient));
        }
        return statements;
    }

    /**
     * Collects the real rows of the visible list; the spacer and the more button have no Statement
     * and are skipped.
     */
    private ArrayList<Statement> getPureStatementList() {
        ArrayList<Statement> statements = new ArrayList<>();
        for (StatementModel statementModel : this.statements) {
            if (statementModel.getStatement() != null) {
                statements.add(statementModel.getStatement());
            }
        }
        return statements;
    }

    /**
     * Passes the set date bounds and the current position to EmailBalanceFragment. When not in
     * filter mode and the saved account id lookup returns -2, position 0 is sent. reloadOnResume
     * is cleared so coming back does not refresh or rebuild the adapter.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void mail() {
        if (!SettingManager.getInstance().isRegisterComplete()) {
            SnackUtil.makeRegisterNotCompleteSnackBar(this);
        } else {
            Bundle arguments = new Bundle();
            if (statementFromTime != 0)
                arguments.putLong("date_range_from", statementFromTime);
            if (statementToTime != 0)
                arguments.putLong("date_range_to", statementToTime);
            int currentPosition;

            boolean isFilterMode = false;

            if (getArguments() != null)
                isFilterMode = getArguments().getBoolean(FILTER_MODE, false);

            currentPosition = currentCardPosition;

            if (!isFilterMode
                    && getArguments() != null
                    && AccountManager.getInstance().getAccountPositionById(
                    accountCards,
                    getArguments().getLong(CURRENT_POSITION_ID, 0)) == -2) {
                currentPosition = 0;
            }

            arguments.putInt(CURRENT_POSITION, currentPosition);
            reloadOnResume = false;
            EmailBalanceFragment fragment = new EmailBalanceFragment();
            fragment.setArguments(arguments);
            startFragment(fragment);
        }
    }

    /**
     * Validates the date range, then authenticates and requests the balance and statement
     * of the selected card
     */
    public void refresh() {
        // Returns quietly if the fragment is detached or the range is invalid. Offline, every
        // stored password and the general session id are cleared before authentication.
        // Deposit-path pages use general authentication for balance and statement. Card-path pages
        // need a bank user and ask for an OTP for the card statement. Kala pages use general
        // authentication for the kala balance.
        if (!isAdded()) return;
        if (!checkValidation()) return;
        statementOffset = 0;
        if (!NetworkUtil.isInternetConnected()) {
            AuthenticationManager.getInstance().removeAllPasswords();
            SessionIdManager.getInstance().removeGeneralSessionId();
        }
        if (isShowDepositCardPaymentFragment(currentCardPosition)) {
            if (isShowDateRangeForStatement()) {
                AuthenticationManager.getInstance().generalAuthentication(
                        BalanceFragment.this,
                        DEPOSIT_STATEMENT_AND_BALANCE_REQUEST,
                        true);
            } else {
                if (SettingManager.getInstance().isBankUser()) {
                    AuthenticationManager.getInstance().cardAuthentication(
                            BalanceFragment.this,
                            currentAccount,
                            CARD_STATEMENT_REQUEST,
                            getString(R.string.get_card_otp_for_balance),
                            null,
                            OTPRequest.ClientTransactionType.CardStatement);
                } else {
                    SnackUtil.makeRegisterNotCompleteSnackBar(BalanceFragment.this);
                }
            }
        } else {
            AuthenticationManager.getInstance().generalAuthentication(
                    BalanceFragment.this,
                    KALACARD_STATEMENT_AND_BALANCE_REQUEST,
                    true);
        }
    }

    public void setCurrentCardPosition(int position) {
        this.currentCardPosition = position;
    }

    /**
     * The loading flag is saved in the page's filter even when another page is on screen, so
     * onPageSelected can show the bar again. The bar itself changes only for the selected page.
     * balanceFilters must already be built.
     */
    public void startProgress(int cardPosition) {
        if (!isAdded() || progressBar == null)
            return;
        balanceFilters[cardPosition].setShowLoading(true);
        if(cardPosition==currentCardPosition) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void stopProgress(int cardPosition) {
        if (!isAdded() || progressBar == null)
            return;
        balanceFilters[cardPosition].setShowLoading(false);
        if(cardPosition==currentCardPosition) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The date layout ids are crossed here (toDateView holds the start-date layout), and
     * setListeners crosses the handlers to match. recycleView and header must be found before
     * checkParallaxScroll, which uses both.
     */
    @Override
    public void findViews() {
        viewPager = (ViewPager) findViewById(R.id.account_view_pager);
        recycleView = (CustomRecycleView) findViewById(R.id.turnover_recycler_view);
        emptyStatementView = (CustomTextView) findViewById(R.id.balance_empty_text_view);
        balanceContainer = findViewById(R.id.balance_continer);
        addCardContainer = findViewById(R.id.add_card_continer);
        addCardButton = findViewById(R.id.add_card_button);
        statementDateRangeView = findViewById(R.id.statement_date_range_view);
        fromDateView = findViewById(R.id.statement_to_date_layout);
        toDateView = findViewById(R.id.statement_from_date_layout);
        deleteFromDateImageButton = (ImageButton) findViewById(R.id.delete_from_date_button);
        deleteToDateImageButton = (ImageButton) findViewById(R.id.delete_to_date_button);
        toDateTextView = (CustomTextView) findViewById(R.id.to_date_text_view);
        fromDateTextView = (CustomTextView) findViewById(R.id.from_date_text_view);
        persianCalendarView = (PersianCalendarView) findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view);
        refreshFab = (FloatingActionButton) findViewById(R.id.refresh_fab);
        header = findViewById(R.id.parallax_able_listview);
        checkParallaxScroll();
        kalaCardStatementView = (KalaCardStatementView) findViewById(R.id.kalaCard_statement_view);
        progressBar = (FrameLayout) findViewById(R.id.progressBar);
    }

    /**
     * The 200 ms delay lets the RecyclerView lay out its rows before the first child is read.
     */
    private void getTopItem() {
        if (statements.size() > 0) {
            new Handler().postDelayed(this::findTopItem, 200);
        } else topItem = null;
    }

    /**
     * topItem changes only when the first visible child is the spacer row; otherwise the last one
     * found is kept.
     */
    private void findTopItem() {
        View v = recycleView.getChildAt(0);
        if (v != null && v.getId() == R.id.emptyView) {
            topItem = v;
        }
    }

    /**
     * Skipped when there are no account cards. Heights are measured after 200 ms, and scrolling
     * moves the header with the spacer row but never above -headerH + dateRangeH + 8dp. Example:
     * headerH 600, dateRangeH 120 and 8dp = 24 px give a limit of -456, so a top of -300 moves the
     * header to -300 and a top of -700 stops it at -456, leaving the date range visible.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void checkParallaxScroll() {
        if (AppDataSource.getInstance().getAllAccountCard().size() == 0) return;
        try {
            new Handler().postDelayed(this::measureHeaders, 200);
            recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (topItem == null)
                        return;
                    int topMargin = topItem.getTop();
                    header.setTranslationY
                            (Math.max(topMargin,
                                    -headerH +
                                            dateRangeH +
                                            ViewUtil.INSTANCE.dpToPx(8)));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spacer row gets the header's height, so the first real statement starts below the header
     * that sits over the list.
     */
    private void measureHeaders() {
        headerH = header.getHeight();
        dateRangeH = statementDateRangeView.getHeight();
        emptyView.setH(headerH);
        refreshStatementList();
    }

    /**
     * Does nothing when online. Offline, it picks the same SMS-or-dialog path as
     * getDepositBalance, but the SMS is built from a card balance request for the current PAN.
     */
    private void checkInternet(BaseRequest.Builder baseRequestBuilder) {

        CardBalanceRequest request = new CardBalanceRequest.Builder(baseRequestBuilder)
                .pan(currentAccount.getPan())
                .build();
        if (!NetworkUtil.isInternetConnected()) {
            if (getResources().getBoolean(R.bool.sms_transaction_enable)) {
                if (SettingManager.getInstance().isSmsConnectionStatus()) {
                    showDialogWithTimer(MBankApplication.appContext.getString(
                            R.string.wait_dialog_title_sending_sms),
                            MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                            MBankApplication.appContext.getString(R.string.cancel), 10, showDialogWithTimerListener);
                    getCardStatementBySms(request);
                } else
                    showConnectionChooseDialog(
                            getString(R.string.connection_error),
                            getString(R.string.send_request_error), null,
                            new SingleClickListener(v -> retryCardBalanceBySms(request, v)),
                            null);
            } else
                showConnectionChooseDialog(getString(R.string.connection_error),
                        getString(R.string.send_request_error), null, null, null);
        }
    }

    /**
     * Same as retryDepositBalanceBySms, but sends the card request under the card SMS code.
     */
    private void retryCardBalanceBySms(CardBalanceRequest request, View view) {
        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
        showDialogWithTimer(MBankApplication.appContext.getString(
                R.string.wait_dialog_title_sending_sms),
                MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                MBankApplication.appContext.getString(R.string.cancel), 10, showDialogWithTimerListener);
        getCardStatementBySms(request);
    }

    /**
     * Runs when an SMS reply has been saved as a Notification. An unknown id is ignored. Otherwise
     * its status is set false and saved, the pages are rebuilt, which also resets all date
     * filters, cached statements are reloaded without a more button, and the wait dialog closes.
     */
    @Override
    public void updateUIWithReceivedSMS(long notificationId) {
        Notification notification = SugarRecord.findById(Notification.class, notificationId);

        if (notification == null) return;
        notification.setStatus(false);
        notification.save();

        setViewPager();
        setDepositStatementList();
        statements.remove(moreButton);
        dismissDialogWithTimer();

    }
}
