/*
 * Shows the user's account cards in a swipeable pager and lets them email a deposit statement for
 * the selected card, either for a date range picked on a sliding Persian calendar or for a number
 * of recent transactions. A tap on send runs checkValidation, checks connectivity, then asks
 * AuthenticationManager for general authentication with this fragment as listener.
 * onAuthenticationComplete routes the result to emailDepositStatement, which builds and enqueues
 * the request. The date fields hold epoch milliseconds, with 0 meaning "not chosen". The calendar
 * flags gate back-press handling.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.adapter.ViewPagerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.EmailDepositStatementRequest;
import com.lannedor.mbank.network.service.StatementService;
import com.lannedor.mbank.util.DimenUtil;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PersianCalendarView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EmailBalanceFragment extends AppPageFragment implements AuthenticationListener, AccountViewListener {


    /**
     * Request code passed to generalAuthentication, both from sendEmail and on session expiry, and
     * matched in onAuthenticationComplete to continue into emailDepositStatement.
     */
    public static final int DEPOSIT_STATEMENT_REQUEST = 1001;
    /**
     * Argument keys read in loadArguments: the card index to open and optional preset range bounds
     * in milliseconds.
     */
    public static final String CURRENT_POSITION = "current_position";
    public static final String DATE_RANGE_FROM = "date_range_from";
    public static final String DATE_RANGE_TO = "date_range_to";
    private static final String REGEX_EMAIL = "\\b[\\w.%-]+@[-.\\w]+\\.[A-Za-z]{2,4}\\b";

    /**
     * Preferences key for the last address that was sent successfully; setListeners prefills the
     * field from it, defaulting to an empty string.
     */
    public static final String SAVED_EMAIL = "saved_email";


    private ViewPager viewPager;
    private ImageButton deleteFromDateImageButton;
    private ImageButton deleteToDateImageButton;
    private CustomEditText emailAddress;
    private CustomEditText statementCount;
    private RadioButton countRadio;
    private RadioButton dateRadio;
    private CustomTextView fromDateTextView;
    private CustomTextView toDateTextView;
    private View fromDateView;
    private View toDateView;
    private PersianCalendarView persianCalendarView;
    private CalenderActionListener calenderActionListener;
    private Animation slidUpAnim;
    private Animation slidDownAnim;
    private Handler handler;

    private AccountCard currentAccount;

    /**
     * Fetched once, when the fragment instance is constructed, so cards added later are only seen
     * by a new instance; pager pages and currentAccount both index into this list.
     */
    public List<AccountCard> accountCards = AccountManager.getInstance().filterList(true, false, false);

    /**
     * -1 means no position was passed in arguments; setViewPager replaces it with 0.
     */
    private int currentCardPosition = -1;
    /**
     * Range bounds in epoch ms, where 0 means unset; onDaySelected snaps the start to start of day
     * and the end to end of day.
     */
    private long statementFormTime = 0;
    private long statementToTime = 0;
    /**
     * Tells onDaySelected which bound the picked day fills; the click listeners set it just before
     * showCalender.
     */
    private boolean fromDate = false;
    /**
     * calenderVisible follows the calendar's visibility, while calenderMoving stays true for 500
     * ms after each show or dismiss, so onBackPressed also swallows a back press during the slide.
     */
    private boolean calenderVisible = false;
    private boolean calenderMoving = false;
    /**
     * True when the arguments supplied that bound; resetDatePicker keeps such bounds when the user
     * swipes to another card.
     */
    private boolean hasFromTime = false;
    private boolean hasToTime = false;


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The views, pager and calendar must exist before this point. initCalender passes
        // calenderActionListener, which only setListeners assigns, so it must already be set by
        // then.
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated has already set the page up (findViews, initViews, setListeners).
        setViewPager();
        initCalender();
        setEditTextListener();

        // The animations and handler are created last. resetDatePicker can reach dismissCalender
        // earlier, but that returns before touching them while the calendar is hidden.
        slidUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slidDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
        handler = new Handler();
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.account_view_pager);
        fromDateView = findViewById(R.id.statement_to_date_layout);
        toDateView = findViewById(R.id.statement_from_date_layout);
        deleteFromDateImageButton = (ImageButton) findViewById(R.id.delete_from_date_button);
        deleteToDateImageButton = (ImageButton) findViewById(R.id.delete_to_date_button);
        toDateTextView = (CustomTextView) findViewById(R.id.to_date_text_view);
        fromDateTextView = (CustomTextView) findViewById(R.id.from_date_text_view);
        persianCalendarView = (PersianCalendarView) findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view);
        emailAddress = (CustomEditText) findViewById(R.id.email_address);
        statementCount = (CustomEditText) findViewById(R.id.statement_count);
        dateRadio = (RadioButton) findViewById(R.id.radio_date_range_based);
        countRadio = (RadioButton) findViewById(R.id.radio_transaction_count_based);
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.email_balance_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        // Fixed page identifier returned to the AppPageFragment framework.
        return 1044;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Sending is a chain of steps: validate the form, check connectivity, then authenticate;
        // the request itself is built only after authentication completes.
        findViewById(R.id.send).setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        }));
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view in toDateView is bound to the statement_from_date_layout id, so tapping
                // it edits the start bound (fromDate true); fromDateView is bound the other way
                // round.
                fromDate = true;
                showCalender();
            }
        });
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDate = false;
                showCalender();
            }
        });
        // Clearing the start back to 0 makes checkValidation demand a new start date in date mode.
        // hasFromTime is left unchanged.
        deleteFromDateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCalender();
                statementFormTime = 0L;
                fromDateTextView.setText(getString(R.string.history));
                deleteFromDateImageButton.setVisibility(View.GONE);
            }
        });

        deleteToDateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCalender();
                statementToTime = 0L;
                toDateTextView.setText(getString(R.string.history));
                deleteToDateImageButton.setVisibility(View.GONE);
            }
        });
        calenderActionListener = new CalenderActionListener() {
            @Override
            public void onDaySelected(IranPersianCalendar persianCalendar) {
                // Snapping makes the same day picked for both bounds a valid range. For example,
                // choosing one day twice gives 00:00 for the start and end of day for the end, so
                // from < to passes the range check.
                dismissCalender();
                if (fromDate) {
                    persianCalendar.setTimeInMillis(TimeUtil.getStartOfDayMs(persianCalendar.getTimeInMillis()));
                    fromDateTextView.setText(persianCalendar.getPersianShortDate());
                    statementFormTime = persianCalendar.getTimeInMillis();
                    deleteFromDateImageButton.setVisibility(View.VISIBLE);
                } else {
                    persianCalendar.setTimeInMillis(TimeUtil.getEndOfDayMs(persianCalendar.getTimeInMillis()));
                    toDateTextView.setText(persianCalendar.getPersianShortDate());
                    statementToTime = persianCalendar.getTimeInMillis();
                    deleteToDateImageButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onMonthChanged(int day, int year) {

            }
        };
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping changes which card the statement is for, and any dates the user picked
                // for the previous card are cleared unless they came from arguments.
                currentCardPosition = position;
                currentAccount = accountCards.get(currentCardPosition);
                hostActivity.setActionBarTitle(getFragmentTitle());
                resetDatePicker();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        viewPager.addOnPageChangeListener(onPageChangeListener);
        countRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the newly checked state acts, swapping the count input for the date-range
                // block; the unchecked callback of the other radio is ignored.
                if (b) {
                    findViewById(R.id.statement_count_holder).setVisibility(View.VISIBLE);
                    findViewById(R.id.statement_date_range_view).setVisibility(View.GONE);
                }
            }
        });
        dateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    findViewById(R.id.statement_count_holder).setVisibility(View.GONE);
                    findViewById(R.id.statement_date_range_view).setVisibility(View.VISIBLE);
                }
            }
        });
        emailAddress.setText(SharedPreferencesUtil.loadString(SAVED_EMAIL, ""));

    }

    @Override
    public void loadArguments() {
        // Reads views, so it relies on initViews having bound them. Each key is checked with
        // containsKey, so an absent key leaves the default of -1 or 0 in place.
        super.loadArguments();
        if (getArguments() == null)
            return;

        if (getArguments().containsKey(CURRENT_POSITION))
            currentCardPosition = getArguments().getInt(CURRENT_POSITION,0);

        IranPersianCalendar calendarFrom = new IranPersianCalendar();
        if (getArguments().containsKey(DATE_RANGE_FROM)) {
            statementFormTime = getArguments().getLong(DATE_RANGE_FROM, 0);
            deleteFromDateImageButton.setVisibility(View.VISIBLE);
            calendarFrom.setTimeInMillis(statementFormTime);
            fromDateTextView.setText(calendarFrom.getPersianShortDate());
            // Marks the start as preset so resetDatePicker will not wipe it on a page change.
            hasFromTime = true;
        }

        IranPersianCalendar calendarTo = new IranPersianCalendar();
        if (getArguments().containsKey(DATE_RANGE_TO)) {
            statementToTime = getArguments().getLong(DATE_RANGE_TO, 0);
            deleteToDateImageButton.setVisibility(View.VISIBLE);
            calendarTo.setTimeInMillis(statementToTime);
            toDateTextView.setText(calendarTo.getPersianShortDate());
            hasToTime = true;
        }

    }


    private void setEditTextListener() {
        emailAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCalender();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.email_balance_fragment, container, false);
    }


    private void showCalender() {
        // The keyboard is hidden even when the calendar is already open. The early return prevents
        // replaying the slide-in animation.
        Utils.hideKeyboard(getActivity());
        if (calenderVisible)
            return;
        calenderMoving = true;
        persianCalendarView.startAnimation(slidUpAnim);
        persianCalendarView.setVisibility(View.VISIBLE);
        calenderVisible = true;
        // The delayed task runs on the handler's thread and clears calenderMoving after 500 ms,
        // the window in which back presses are still consumed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                calenderMoving = false;
            }
        }, 500);
    }

    private void dismissCalender() {

        // No-op when already hidden, which makes repeated calls from listeners, onPause and
        // resetDatePicker harmless.
        if (!calenderVisible)
            return;

        calenderMoving = true;
        persianCalendarView.startAnimation(slidDownAnim);
        persianCalendarView.setVisibility(View.GONE);
        calenderVisible = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                calenderMoving = false;
            }
        }, 500);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the calendar when leaving the page, so it is not still open when the user
        // returns.
        if (calenderVisible) {
            dismissCalender();
        }
    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long accountCardId) {

    }

    @Override
    public void onRegisterNotComplete(int requestCode, long accountCardId) {
        SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    @Override
    public void onViewChanged(int state, boolean isPPAConvert) {
    }

    @Override
    public boolean onBackPressed() {
        // A back press closes the calendar instead of leaving the page. During the 500 ms after a
        // dismiss, dismissCalender does nothing but the press is still consumed.
        if (calenderVisible || calenderMoving) {
            dismissCalender();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    private void initCalender() {
        IranPersianCalendar currentTime = new IranPersianCalendar();
        // Adding zero days leaves the current date, so the calendar opens on today.
        currentTime.setTimeInMillis(TimeUtil.addDay(TimeUtil.getCurrentDate(), 0));
        persianCalendarView.init(getChildFragmentManager(), calenderActionListener, null, currentTime);
        persianCalendarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSplashBackground));
        persianCalendarView.setControllerVisible(true);
    }

    private void resetDatePicker() {
        dismissCalender();
        // Bounds that came from arguments survive; only user-picked ones reset to 0 and to the
        // history label.
        if (!hasFromTime) {
            statementFormTime = 0L;
            fromDateTextView.setText(getString(R.string.history));

        }
        if (!hasToTime) {
            statementToTime = 0L;
            toDateTextView.setText(getString(R.string.history));
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing an error snack and ending
     * progress. In date mode, an inverted range is reported before a missing bound. In count mode,
     * "[1-9][0-9]*" accepts "12" but rejects "0" and "007".
     */
    private boolean checkValidation() {

        if (emailAddress.getText().length() == 0) {
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.error_fill_email));
            finishProgress();
            return false;
        }

        if (!emailAddress.getText().toString().matches(REGEX_EMAIL)) {
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_email_error));
            finishProgress();
            return false;
        }
        if (dateRadio.isChecked()) {

            if (statementFormTime > 0 && statementToTime > 0 && statementFormTime >= statementToTime) {
                SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_time_range_error));
                finishProgress();
                return false;
            }
            if (statementFormTime == 0) {
                SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_start_time_error));
                finishProgress();
                return false;
            }
            if (statementToTime == 0) {
                SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_end_time_error));
                finishProgress();
                return false;
            }

        } else {
            if (statementCount.getText().length() == 0) {
                SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.error_fill_transaction_count));
                finishProgress();
                return false;
            }
            if (!statementCount.getText().toString().matches("[1-9][0-9]*")) {
                SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_count_error));
                finishProgress();
                return false;
            }
        }
        return true;
    }

    /**
     * The connectivity helper receives rootView, so it has a view to report on when offline;
     * authentication is requested only when both checks pass.
     */
    private void sendEmail() {
        if (checkValidation()) {
            if (NetworkUtil.isInternetConnected(MBankApplication.appContext, rootView)) {
                AuthenticationManager.getInstance().generalAuthentication(this, DEPOSIT_STATEMENT_REQUEST);
            }
        }
    }


    private void emailDepositStatement(BaseRequest.Builder builder) {
        // Re-checks connectivity and the selected account, since this runs after authentication.
        // If there is no account or no deposit number, it returns silently without starting
        // progress.
        if (!NetworkUtil.isInternetConnected(getActivity(), rootView))
            return;
        if (currentAccount == null || accountCards.isEmpty() || currentAccount.getDepositNumber() == null)
            return;

        startProgress();

        // Repeats the range-order check from checkValidation after progress has started, so it can
        // end that progress.
        if (statementFormTime > 0 && statementToTime > 0 && statementFormTime >= statementToTime) {
            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.ERROR, getString(R.string.invalid_time_range_error));
            finishProgress();
            return;
        }

        EmailDepositStatementRequest.Builder requestBuilder = new EmailDepositStatementRequest.Builder(builder);
        // Always asks from offset 0. Date mode sends only the bounds that are set, and count mode
        // sends the count as length. The count already matched "[1-9][0-9]*", so parseInt receives
        // digits only.
        requestBuilder.offset(0);
        requestBuilder.depositNumber(currentAccount.getDepositNumber());
        if (dateRadio.isChecked()) {
            if (statementFormTime > 0)
                requestBuilder.fromDate(statementFormTime);
            if (statementToTime > 0)
                requestBuilder.toDate(statementToTime);
        } else {
            requestBuilder.length(Integer.parseInt(statementCount.getText().toString()));
        }

        // If this second email check fails, only an error snack is shown; toEmail stays unset and
        // the request is still built and enqueued.
        if (StringUtil.isValidEmail(emailAddress.getText()))
            requestBuilder.toEmail(emailAddress.getText().toString());
        else
            SnackUtil.makeSnackBar(MBankApplication.appContext, rootView, 0, SnackType.ERROR, getString(R.string.wrong_email_address));
        EmailDepositStatementRequest request = requestBuilder.build();

        ServiceGenerator.getInstance().createService(StatementService.class).emailDepositStatement(request).enqueue(new AppCallback<BaseResponse>(getBaseActivity(), "email_deposit_statement", true) {
            @Override
            public void onRequestSuccess(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The trimmed address is saved only after a successful send, and the next visit
                // prefills it.
                SharedPreferencesUtil.saveString(SAVED_EMAIL, emailAddress.getText().toString().trim());
                SnackUtil.makeSnackBar(MBankApplication.appContext, rootView, 0, SnackType.INFO, MBankApplication.appContext.getString(R.string.email_has_been_sent_successfully));

            }

            @Override
            public void onRequestFail(Call<BaseResponse> call, Response<BaseResponse> response, String errorMessage) {

            }

            @Override
            public void onSessionIdExpired(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Starts authentication again with the same request code, so completing it
                // re-enters emailDepositStatement and resends.
                AuthenticationManager.getInstance().generalAuthentication(EmailBalanceFragment.this, DEPOSIT_STATEMENT_REQUEST);
            }

            @Override
            public void onRequestTimeOut(Call<BaseResponse> call, Throwable t) {

            }

            @Override
            public void onNullResponse(Call<BaseResponse> call) {

            }

            @Override
            public void onAuthenticationReject(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Clears the stored general password when the server rejects authentication.
                AuthenticationManager.getInstance().removeGeneralPassword();
            }

            @Override
            public void onPasswordExpired(Call<BaseResponse> call, Response<BaseResponse> response) {

            }
        });
    }

    @Override
    public void onAuthenticationComplete(int requestId, BaseRequest.Builder builder, long secretId) {
        // Only DEPOSIT_STATEMENT_REQUEST is handled; any other request id is ignored.
        switch (requestId) {
            case DEPOSIT_STATEMENT_REQUEST:
                emailDepositStatement(builder);
                break;
        }
    }

    private void setViewPager() {
        // One DepositCardPaymentFragment page per card, each given its index under "position" and
        // this fragment as its account view listener. With no cards, no adapter is set and
        // currentAccount stays null, so emailDepositStatement returns early.
        ViewPagerAdapter viewPagerAdapter = new CardManagementViewPagerAdapter(getChildFragmentManager());
        if (accountCards != null && !accountCards.isEmpty()) {
            for (int i = 0; i < accountCards.size(); i++) {
                DepositCardPaymentFragment cardFragment = DepositCardPaymentFragment.getInstance(accountCards.get(i), true);
                cardFragment.setAccountViewListener(this);
                cardFragment.setFragmentCommandListener(fragmentCommandListener);
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                cardFragment.setArguments(bundle);
                viewPagerAdapter.addFragment(cardFragment);
            }
            viewPager.setAdapter(viewPagerAdapter);
            // default to the first card when no position was passed in
            if (currentCardPosition == -1)
                currentCardPosition = 0;
            // An index outside the list throws here and falls back to 0. For example, 3 cards and
            // position 5 open page 0, and currentAccount is set to the first card.
            try {
                currentAccount = accountCards.get(currentCardPosition);
            } catch (Exception e) {
                currentCardPosition = 0;
                currentAccount = accountCards.get(currentCardPosition);
            }
            viewPager.setCurrentItem(currentCardPosition);
            // The 8 dp gap between pages is converted to pixels for the pager.
            viewPager.setPageMargin((int) DimenUtil.dp2px(context, 8));
        }
    }

}
