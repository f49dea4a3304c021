/*
 * Provides a form screen for registering a new cheque or editing an existing one, with a sliding
 * Persian calendar for picking the due date. Arguments read in loadArguments either prefill the
 * cheque number from a cheque sheet or load a stored Event and fill every field through
 * setChequeData. On commit, addCheque validates the fields, builds an Event, and starts
 * authentication. The authentication callback sends the register request, and only a successful
 * server reply saves the Event locally and closes the screen. The flags calenderVisible and
 * loadComplete control when the calendar may be shown or hidden.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.CurrencyTextWatcher;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.RegisterChequeFragmentListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.RegisterChequeRequest;
import com.lannedor.mbank.network.response.RegisterChequeResponse;
import com.lannedor.mbank.network.service.ChequeService;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.orm.SugarRecord;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterChequeFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Request code passed to AuthenticationManager and checked again in onAuthenticationComplete,
     * so that only this screen's authentication result triggers the register request.
     */
    public static final int CHEQUE_REGISTER_REQUEST = 1050;
    /**
     * Argument keys read in loadArguments; edit mode needs CHEQUE_ID_KEY to be positive, and the
     * sheet prefill needs both the source and sheet ids to be non-negative.
     */
    public static final String CHEQUE_EDIT_MODE_KEY = "CHEQUE_EDIT_MODE";
    public static final String CHEQUE_ID_KEY = "CHEQUE_ID";
    public static final String CHEQUE_SOURCE_ID_KEY = "CHEQUE_SOURCE_ID";
    public static final String CHEQUE_SHEET_ID_KEY = "CHEQUE_SHEET_ID";
    private CustomTextView currencyTextView;
    private CustomButton commitCheque;
    private CustomEditText chequeTitleEditText;
    private CustomEditText chequeOwnerEditText;
    private CustomEditText chequeNumberEditText;
    private CustomEditText chequeAmountEditText;
    private CustomEditText chequeDueDateEditText;
    private RegisterChequeFragmentListener registerChequeFragmentListener;

    private PersianCalendarView persianCalendarView;
    private IranPersianCalendar selectedDay;
    private CalenderActionListener calenderActionListener;
    private Animation slidUpAnim;
    private Animation slidDownAnim;
    /**
     * Event built by addCheque or loaded in edit mode; sendRegisterChequeRequest reads it and
     * saves it only after the server accepts it.
     */
    private Event chequeEvent;
    /**
     * Stays -1 for a new cheque; a positive value is copied onto the built Event so that saving it
     * keeps the existing record's id.
     */
    private long chequeId = -1;
    private long chequeSourceId;
    /**
     * Becomes true two seconds after onStart; until then, focus changes on the due date field
     * neither open nor close the calendar.
     */
    private boolean loadComplete = false;
    private boolean calenderVisible = false;

    private void markLoadComplete() {
        loadComplete = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_cheque, container, false);
    }

    /**
     * Gaining focus hides the keyboard and opens the calendar; losing focus closes it. Both are
     * ignored while loadComplete is false.
     */
    private void onDueDateFocusChanged(View v, boolean hasFocus) {
        if (loadComplete)
            if (hasFocus) {
                Utils.hideKeyboard(getActivity());
                showCalender();
            } else {
                dismissCalender();
            }
    }

    private void onDueDateClicked(View v) {
        showCalender();
    }

    private void onCommitChequeClicked(View v) {
        addCheque();
    }

    /**
     * Pressing the IME done action on the due date field submits the form, just like the commit
     * button; any other action is left to the default handling.
     */
    private boolean onDueDateEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            addCheque();
            return true;
        }
        return false;
    }

    /**
     * The checks run in the order owner, amount, number, due date, and the first empty field gets
     * focus and an error. The title is optional. The date check looks at the text only, while
     * executeDate is taken from selectedDay, which a calendar pick or setChequeData assigns.
     */
    private void addCheque() {
        if (chequeOwnerEditText.getText().toString().isEmpty()) {
            chequeOwnerEditText.requestFocus();
            chequeOwnerEditText.setError(getString(R.string.empty_error));
            return;
        }
        if (chequeAmountEditText.getText().toString().isEmpty()) {
            chequeAmountEditText.requestFocus();
            chequeAmountEditText.setError(getString(R.string.empty_error));
            return;
        }
        if (chequeNumberEditText.getText().toString().isEmpty()) {
            chequeNumberEditText.requestFocus();
            chequeNumberEditText.setError(getString(R.string.empty_error));
            return;
        }
        if (chequeDueDateEditText.getText().toString().isEmpty()) {
            chequeDueDateEditText.requestFocus();
            chequeDueDateEditText.setError(getString(R.string.empty_error));
            return;
        }

        chequeEvent = new Event.Builder()
                .title(chequeTitleEditText.getText().toString().trim())
                .eventType(EventType.CHEQUE)
                .amount(StringUtil.getLongNumber(chequeAmountEditText.getText().toString().trim()) * (SettingManager.getInstance().isUseToman() ? 10 : 1))
                .executeDate(selectedDay.getTimeInMillis())
                .notificationDate(1)
                .sourceId(chequeSourceId)
                .targetName(chequeOwnerEditText.getText().toString().trim())
                .chequeNumber(chequeNumberEditText.getText().toString())
                .chequeStatus(ChequeStatus.REGISTER)
                .trackId(Utils.getNextTransactionRefId(getActivity()))
                .regularEvent(false)
                .autoExecute(false)
                .build();
        // Without an id the Event stays unsaved-new; in edit mode the stored event's id is reused.
        if (chequeId > 0)
            chequeEvent.setId(chequeId);

        // Nothing is sent here; the request goes out from onAuthenticationComplete once
        // authentication finishes.
        AuthenticationManager.getInstance().generalAuthentication(this, CHEQUE_REGISTER_REQUEST);
    }

    /**
     * Returns early when already hidden, so repeated focus-loss or back calls do not replay the
     * animations. It brings the commit button back in the space the calendar frees.
     */
    private void dismissCalender() {
        if (!calenderVisible)
            return;

        commitCheque.startAnimation(slidUpAnim);
        commitCheque.setVisibility(View.VISIBLE);

        persianCalendarView.startAnimation(slidDownAnim);
        persianCalendarView.setVisibility(View.GONE);
        calenderVisible = false;
    }

    private void initCalender() {
        // Passes calenderActionListener, so initListeners must have assigned it before this runs;
        // otherwise the calendar gets a null listener.
        persianCalendarView.init(getChildFragmentManager(), calenderActionListener, null, null);
        persianCalendarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorSplashBackground));
        persianCalendarView.setControllerVisible(true);
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder baseBuilder, long reqId) {
        if (requestCode == CHEQUE_REGISTER_REQUEST)
            sendRegisterChequeRequest(baseBuilder);
    }

    private void sendRegisterChequeRequest(BaseRequest.Builder baseBuilder) {
        startProgress();
        RegisterChequeRequest.Builder requestBuilder = new RegisterChequeRequest.Builder(baseBuilder)
                .amount(chequeEvent.getAmount())
                .dueDate(chequeEvent.getExecuteDate())
                .owner(chequeEvent.getTargetName())
                .number(chequeEvent.getChequeNumber())
                .depositNumber(AccountManager.getInstance().getAccount(chequeSourceId > 0 ? chequeSourceId : chequeEvent.getSourceId()).getDepositNumber())
                .trackerId(chequeEvent.getTrackId())
                .comment("");
        RegisterChequeRequest registerChequeRequest = requestBuilder.build();
        Call<RegisterChequeResponse> call =
                ServiceGenerator.getInstance().createService(ChequeService.class).registerCheque(registerChequeRequest);
        call.enqueue(new AppCallback<RegisterChequeResponse>(getBaseActivity(), "register_cheque") {
            @Override
            public void onRequestSuccess(Call<RegisterChequeResponse> call, Response<RegisterChequeResponse> response) {
                // The local save happens only after a successful response, so a failed request
                // leaves the database unchanged. The static flag and the listener tell the
                // management screen to refresh before this screen is popped.
                AppDataSource.getInstance().saveEvent(chequeEvent);
                ChequeManagementFragment.chequeRegistered = true;
                if (registerChequeFragmentListener != null)
                    registerChequeFragmentListener.onChequeRegistered();
                RegisterChequeFragment.this.getActivity().onBackPressed();
            }

            @Override
            public void onSessionIdExpired(Call<RegisterChequeResponse> call, Response<RegisterChequeResponse> response) {
                // Starting authentication again with the same request code sends the request again
                // through onAuthenticationComplete, which rebuilds it from the same chequeEvent.
                AuthenticationManager.getInstance().generalAuthentication(RegisterChequeFragment.this, CHEQUE_REGISTER_REQUEST);
            }
        });
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long reqId) {
        SnackUtil.makeRegisterNotCompleteSnackBar(this);
    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long reqId) {
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slidDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);

        // Labels the amount in the currency the setting selects; setChequeData uses the same
        // setting to scale the stored amount.
        currencyTextView.setText(getString(SettingManager.getInstance().isUseToman() ? R.string.toman : R.string.rial));
        initCalender();
    }

    @Override
    public void loadArguments() {
        super.loadArguments();
        if (getArguments() == null)
            return;
        boolean edit = getArguments().getBoolean(CHEQUE_EDIT_MODE_KEY, false);
        // The -2 default marks a source id that is absent from the arguments. This differs from
        // other negative values and triggers the deposit-number lookup below.
        chequeSourceId = getArguments().getLong(CHEQUE_SOURCE_ID_KEY, -2);
        chequeId = getArguments().getLong(CHEQUE_ID_KEY, -1);
        long chequeSheetId = getArguments().getLong(CHEQUE_SHEET_ID_KEY, -1);
        // Sheet mode only prefills the number, which relies on initViews having already bound the
        // edit texts; the edit branch is skipped even when an id is present.
        if (chequeSourceId >= 0 && chequeSheetId >= 0) {
            ChequeSheet chequeSheet = AppDataSource.getInstance().getChequeSheetById(chequeSheetId);
            chequeNumberEditText.setText(chequeSheet.getNumber());
        } else if (edit && chequeId > 0) {
            chequeEvent = AppDataSource.getInstance().getEvent(chequeId);

            // No source id given: resolve the source account from the deposit number stored as target
            if (chequeSourceId == -2) {
                // If an account matches the deposit number stored in target, the event is moved to
                // use that account as its source, target is cleared, and the change is saved right
                // away. This happens before the user edits anything, and it happens only once,
                // because target is then empty.
                SugarRecord account = AccountManager.getInstance().getAccountByDepositNumber(chequeEvent.getTarget());
                if (account != null) {
                    chequeSourceId = account.getId();
                    chequeEvent.setSourceId(chequeSourceId);
                    chequeEvent.setTarget("");
                    AppDataSource.getInstance().saveEvent(chequeEvent);
                } else {
                    chequeSourceId = chequeEvent.getSourceId();
                }
            }

            setChequeData();
        }
    }

    @Override
    public void initViews() {
        chequeTitleEditText = (CustomEditText) findViewById(R.id.cheque_title_edit_text);
        chequeOwnerEditText = (CustomEditText) findViewById(R.id.cheque_owner_edit_text);
        chequeNumberEditText = (CustomEditText) findViewById(R.id.cheque_number_edit_text);
        chequeAmountEditText = (CustomEditText) findViewById(R.id.cheque_amount_edit_text);
        chequeDueDateEditText = (CustomEditText) findViewById(R.id.cheque_due_date_edit_text);
        currencyTextView = (CustomTextView) findViewById(R.id.cheque_amount_currency_text_view);
        commitCheque = (CustomButton) findViewById(R.id.commit_cheque_button);
        persianCalendarView = (PersianCalendarView) findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view);
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.register_cheque_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        return 1023;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        chequeDueDateEditText.setOnFocusChangeListener((v, hasFocus) -> onDueDateFocusChanged(v, hasFocus));
        chequeDueDateEditText.setOnClickListener(v -> onDueDateClicked(v));
        commitCheque.setOnClickListener(v -> onCommitChequeClicked(v));
        chequeDueDateEditText.setOnEditorActionListener((v, actionId, event) -> onDueDateEditorAction(v, actionId, event));

        // Holds the calendar callback; initCalender passes it to the calendar view.
        calenderActionListener = new CalenderActionListener() {
            @Override
            public void onDaySelected(IranPersianCalendar selectedDay) {
                // Normalises the picked day to 08:00:00.000 by shifting each field by its current
                // value. For 14:35:20.500 this adds 8-14 = -6 hours, then -35 minutes, -20 seconds
                // and -500 ms, which gives 08:00:00.000 on the same day.
                selectedDay.addPersianDate(Calendar.HOUR, 8 - selectedDay.get(Calendar.HOUR_OF_DAY));
                selectedDay.addPersianDate(Calendar.MINUTE, -selectedDay.get(Calendar.MINUTE));
                selectedDay.addPersianDate(Calendar.SECOND, -selectedDay.get(Calendar.SECOND));
                selectedDay.addPersianDate(Calendar.MILLISECOND, -selectedDay.get(Calendar.MILLISECOND));
                RegisterChequeFragment.this.selectedDay = selectedDay;

                AppLog.logE("selected day time", TimeUtil.getFormattedTime(selectedDay.getTimeInMillis(), TimeShowType.LONG_DATE_TIME));

                dismissCalender();

                chequeDueDateEditText.setText(selectedDay.getPersianShortDate());
            }

            @Override
            public void onMonthChanged(int month, int year) {
            }
        };

        // Formats the amount as it is typed; addCheque parses it back through
        // StringUtil.getLongNumber.
        chequeAmountEditText.addTextChangedListener(new CurrencyTextWatcher(chequeAmountEditText));

    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press while the calendar is open, and clears focus so that the next
        // focus on the field can open the calendar again. Otherwise it returns false so that
        // normal back handling runs.
        if (calenderVisible) {
            dismissCalender();
            chequeDueDateEditText.clearFocus();
            return true;
        }
        return false;
    }

    private void setChequeData() {
        chequeTitleEditText.setText(chequeEvent.getTitle());
        chequeOwnerEditText.setText(chequeEvent.getTargetName());
        chequeNumberEditText.setText(chequeEvent.getChequeNumber());

        // The amount is divided by 10 when the toman setting is on, so a stored 50000 shows as
        // 5000. Integer division drops any remainder, so a stored 50005 also shows as 5000.
        chequeAmountEditText.setText(String.valueOf(chequeEvent.getAmount() / (SettingManager.getInstance().isUseToman() ? 10 : 1)));

        chequeDueDateEditText.setText(TimeUtil.getFormattedTime(chequeEvent.getExecuteDate(), TimeShowType.SHORT_DATE));
        // Rebuilds selectedDay from the stored execute date, so the cheque can be resubmitted
        // without picking a date again.
        selectedDay = new IranPersianCalendar();
        selectedDay.setTimeInMillis(chequeEvent.getExecuteDate());

        // The cheque number cannot be changed in edit mode; addCheque still reads the prefilled
        // value.
        chequeNumberEditText.setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets loadComplete two seconds after every onStart; the delayed callback does nothing
        // else.
        new Handler().postDelayed(() -> markLoadComplete(), 2000);
    }

    /**
     * Mirrors dismissCalender: the commit button slides out and the calendar slides up in its
     * place, guarded by calenderVisible.
     */
    private void showCalender() {
        if (calenderVisible)
            return;
        commitCheque.startAnimation(slidDownAnim);
        commitCheque.setVisibility(View.GONE);
        persianCalendarView.startAnimation(slidUpAnim);
        persianCalendarView.setVisibility(View.VISIBLE);
        calenderVisible = true;
    }

    /**
     * Optional listener; the success path checks it for null before calling onChequeRegistered.
     */
    public void setRegisterChequeFragmentListener(RegisterChequeFragmentListener registerChequeFragmentListener) {
        this.registerChequeFragmentListener = registerChequeFragmentListener;
    }
}
