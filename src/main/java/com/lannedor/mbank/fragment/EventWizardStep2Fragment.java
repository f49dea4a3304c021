/*
 * Collects the second wizard step for a recurring event: a title, a start day picked from a
 * Persian calendar view, a numeric time value, an amount and a repeat period. On view creation,
 * setData fills the form from the shared static RegularEventWizardFragment.regularEvent.
 * setRegularEventData checks the fields in a fixed order and writes them back to that same object
 * only when every check passes, then calls the wizard listener. The calendar view and the next
 * button take turns on screen through showCalender and dismissCalender. The radio group and the
 * custom-period dialog keep period and periodCount matched to the chosen option.
 */
package com.lannedor.mbank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.CurrencyTextWatcher;
import com.lannedor.mbank.common.IranPersianCalendar;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.ChoosePeriodListener;
import com.lannedor.mbank.interfaces.EventWizardListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.lannedor.mbank.view.dialogs.EventCustomPeriodDialog;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

public class EventWizardStep2Fragment extends AppPageFragment {

    private CustomEditText startDateEditText;
    private CustomTextView currencyTextView;
    private CustomEditText amountEditText;
    private CustomEditText timeEditText;
    private CustomButton customButton;
    private PersianCalendarView persianCalendarView;
    private CalenderActionListener calenderActionListener;
    private ChoosePeriodListener choosePeriodListener;
    private EventWizardListener eventWizardListener;
    private CustomEditText titleEditText;
    private InputMethodManager inputMethodManager;
    private RadioGroup radioGroup;
    private AppCompatRadioButton weeklyRadioButton;
    private AppCompatRadioButton monthlyRadioButton;
    private AppCompatRadioButton customPeriodRadioButton;

    /**
     * True while the calendar is shown in place of the next button; show and dismiss return early
     * when it already matches, and the back press reads it.
     */
    private boolean calenderVisible = false;
    /**
     * Set once in initCalender to the current date and used only to reject picking today as the
     * start day.
     */
    private IranPersianCalendar today;
    /**
     * Start day that becomes the event's execute start date; setData creates it and each accepted
     * calendar pick replaces it.
     */
    private IranPersianCalendar selectedDay;

    private Animation slidUpAnim;
    private Animation slidDownAnim;

    // 2: monthly, 4: weekly, 5: custom number of days
    private int period = 2;
    /**
     * Number of period units: 1 for weekly and monthly, the dialog's chosen value for the custom
     * option.
     */
    private int periodCount = 1;
    /**
     * Parsed time value, assigned in setRegularEventData just before its 1..240 range check.
     */
    private int eventTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_wizard_step2, container, false);
    }


    @Override
    public int getFragmentID() {
        return 1048;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.event_wizard_step2_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resize mode shrinks the layout above the soft keyboard instead of letting the keyboard
        // cover the lower fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        slidUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slidDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);

        // Currency label follows the Toman/Rial setting; the amount itself is stored as entered.
        currencyTextView.setText(getString(SettingManager.getInstance().isUseToman() ? R.string.toman : R.string.rial));

        setData();
        // initCalender hands calenderActionListener to the calendar view, so setListeners must
        // have created that listener before this call.
        initCalender();

        // Focus and keyboard go to the title so the user starts at the first field.
        titleEditText.requestFocus();
        inputMethodManager.showSoftInput(titleEditText, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    public void findViews() {
        titleEditText = rootView.findViewById(R.id.event_title_edit_text);
        timeEditText = rootView.findViewById(R.id.step_2_time_edit_text);
        amountEditText = rootView.findViewById(R.id.step_2_amount_text_view);
        startDateEditText = rootView.findViewById(R.id.start_date_edit_text);
        currencyTextView = rootView.findViewById(R.id.step_2_amount_currency_text_view);
        customButton = rootView.findViewById(R.id.step_2_next_button);
        // The calendar view id comes from a different R class (com.lannedor.mbank.bankette.R) than the
        // other views.
        persianCalendarView = rootView.findViewById(com.lannedor.mbank.bankette.R.id.persian_calender_view);
        radioGroup = rootView.findViewById(R.id.step_2_period_radio_group);
        weeklyRadioButton = rootView.findViewById(R.id.step2_weekly_radio_button);
        monthlyRadioButton = rootView.findViewById(R.id.step2_monthly_radio_button);
        customPeriodRadioButton = rootView.findViewById(R.id.step2_custom_period_radio_button);
        weeklyRadioButton.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
        monthlyRadioButton.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
        customPeriodRadioButton.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
    }


    @Override
    public void setListeners() {
        super.setListeners();
        // The date is picked rather than typed, so gaining focus hides the keyboard and shows the
        // calendar; losing focus hides the calendar again.
        startDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.hideKeyboard(getActivity());
                    showCalender();
                } else
                    dismissCalender();
            }
        });
        // A click on a field that already has focus fires no focus change, so clicks also open the
        // calendar.
        startDateEditText.setOnClickListener(this::onStartDateClick);
        // Clicking any other field closes the calendar so the next button comes back.
        titleEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCalender();
            }
        });
        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCalender();
            }
        });
        amountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCalender();
            }
        });
        // Next on the title goes straight to the date: keyboard hidden, calendar shown, then focus
        // moved; the focus listener's own showCalender is then a no-op thanks to the visibility
        // guard.
        titleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Utils.hideKeyboard(getActivity());
                    showCalender();
                    startDateEditText.requestFocus();
                    return true;
                }

                return false;
            }
        });

        startDateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every change to the date text, including the setText after a day is picked, sends
            // focus and the keyboard on to the time field.
            @Override
            public void afterTextChanged(Editable editable) {
                timeEditText.requestFocus();
                inputMethodManager.showSoftInput(timeEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // The keyboard's Done action on the amount runs the same validation and submit as the next
        // button.
        amountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setRegularEventData();
                    return true;
                }

                return false;
            }
        });

        // The watcher reformats the amount as currency text, which is why the value is read back
        // through StringUtil.getLongNumber instead of being parsed directly.
        amountEditText.addTextChangedListener(new CurrencyTextWatcher(amountEditText));

        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing: no validation and no write to the
                // shared event.
                if (eventWizardListener == null) return;
                setRegularEventData();
            }
        });

        calenderActionListener = new CalenderActionListener() {
            @Override
            public void onDaySelected(IranPersianCalendar dayDate) {
                // The calendar closes before the check, so a rejected pick also hides it; picking
                // today shows a warning, returns focus to the title, and leaves selectedDay and
                // the date text unchanged.
                dismissCalender();
                if (TimeUtil.isDaysAreEqual(dayDate, today)) {
                    SnackUtil.makeSnackBar(getActivity(), rootView, Snackbar.LENGTH_LONG, SnackType.WARNING, EventWizardStep2Fragment.this.getString(R.string.event_today_invalid_day_select));
                    titleEditText.requestFocus();
                    return;
                }

                // move the selected day to 08:00:00.000
                dayDate.addPersianDate(Calendar.HOUR, 8 - dayDate.get(Calendar.HOUR_OF_DAY));
                // Example: a pick at 14:37:12.500 has HOUR_OF_DAY 14, so the hour step adds -6 to
                // give 08:37:12.500; these three steps then remove 37 minutes, 12 seconds and 500
                // ms. Each field is read right before its own add, so the result is exactly
                // 08:00:00.000 on the same day.
                dayDate.addPersianDate(Calendar.MINUTE, -dayDate.get(Calendar.MINUTE));
                dayDate.addPersianDate(Calendar.SECOND, -dayDate.get(Calendar.SECOND));
                dayDate.addPersianDate(Calendar.MILLISECOND, -dayDate.get(Calendar.MILLISECOND));
                selectedDay = dayDate;
                AppLog.logE("selected day time", TimeUtil.getFormattedTime(dayDate.getTimeInMillis(), TimeShowType.LONG_DATE_TIME));
                // Setting the text fires the date watcher, which moves on to the time field.
                startDateEditText.setText(dayDate.getPersianShortDate());
            }

            @Override
            public void onMonthChanged(int i, int i1) {

            }
        };

        // Only the weekly and monthly buttons change the values here; the custom option gets its
        // values from choosePeriodListener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setPeriod(checkedId);
            }
        });

        choosePeriodListener = new ChoosePeriodListener() {
            @Override
            public void onNewPeriodChoose(int newPeriod) {
                // A confirmed dialog always switches to period 5 with the chosen day count and
                // shows that count on the custom button.
                period = 5;
                periodCount = newPeriod;
                customPeriodRadioButton.setText(periodCount + " " + getString(R.string.day));
            }

            @Override
            public void onPeriodChooseCancel() {
                // When the dialog is cancelled and periodCount is still 1, the selection falls
                // back to monthly, which fires setPeriod; an earlier custom count is kept
                // otherwise.
                if (periodCount == 1)
                    monthlyRadioButton.setChecked(true);
            }
        };

        // Every click opens the dialog, even when custom is already checked, so the count can be
        // edited; the current periodCount is passed to the dialog.
        customPeriodRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChooseCustomPeriodDialog();
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // While the calendar is open, back only closes it and consumes the press; otherwise false
        // leaves back handling to the caller.
        if (calenderVisible) {
            dismissCalender();
            return true;
        } else
            return false;
    }

    public void setEventWizardListener(EventWizardListener eventWizardListener) {
        this.eventWizardListener = eventWizardListener;
    }

    private void onStartDateClick(View v) {
        showCalender();
    }


    /**
     * Returns early when already hidden, so the animations run only on a real change; the button
     * slides in while the calendar slides out.
     */
    private void dismissCalender() {
        if (!calenderVisible)
            return;

        customButton.startAnimation(slidUpAnim);
        customButton.setVisibility(View.VISIBLE);

        persianCalendarView.startAnimation(slidDownAnim);
        persianCalendarView.setVisibility(View.GONE);
        calenderVisible = false;
    }

    /**
     * Mirror of dismissCalender: the button slides out and the calendar slides in, once per
     * change.
     */
    private void showCalender() {
        if (calenderVisible)
            return;

        customButton.startAnimation(slidDownAnim);
        customButton.setVisibility(View.GONE);

        persianCalendarView.startAnimation(slidUpAnim);
        persianCalendarView.setVisibility(View.VISIBLE);
        calenderVisible = true;
    }

    private void initCalender() {
        today = new IranPersianCalendar();
        // today comes from TimeUtil.getCurrentDate rather than the calendar's default time.
        today.setTimeInMillis(TimeUtil.getCurrentDate());
        persianCalendarView.init(getChildFragmentManager(), calenderActionListener, null, null);
        persianCalendarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSplashBackground));
        persianCalendarView.setControllerVisible(true);
    }

    private void openChooseCustomPeriodDialog() {
        new EventCustomPeriodDialog(getActivity(), R.layout.period_choose_dialog_layout, true, periodCount, choosePeriodListener).show();
    }

    private void setData() {
        // Reads the shared static event that setRegularEventData later writes, so it must already
        // be set when this view is created.
        RegularEvent regularEvent = RegularEventWizardFragment.regularEvent;
        titleEditText.setText(regularEvent.getTitle());
        // selectedDay starts as a fresh calendar; a stored start date is used only when positive,
        // so zero leaves the date field empty and validation then requires a pick.
        selectedDay = new IranPersianCalendar();
        if (regularEvent.getExecuteStartDate() > 0) {
            selectedDay.setTimeInMillis(regularEvent.getExecuteStartDate());
            startDateEditText.setText(selectedDay.getPersianShortDate());
        }

        // Zero or negative stored values count as unset and leave their fields empty.
        if (regularEvent.getExecuteTime() > 0)
            timeEditText.setText(String.valueOf(regularEvent.getExecuteTime()));

        if (regularEvent.getAmount() > 0)
            amountEditText.setText(String.valueOf(regularEvent.getAmount()));

        // A count of 1 maps period 4 to weekly and 2 to monthly; any other period with count 1
        // checks nothing. Checking a button fires the radio group listener, and so setPeriod, if
        // listeners are already set.
        if (regularEvent.getPeriodCount() == 1) {
            if (regularEvent.getPeriod() == 4)
                weeklyRadioButton.setChecked(true);
            else if (regularEvent.getPeriod() == 2)
                monthlyRadioButton.setChecked(true);

        } else {
            period = regularEvent.getPeriod();
            periodCount = regularEvent.getPeriodCount();
            customPeriodRadioButton.setChecked(true);
            customPeriodRadioButton.setText(periodCount + " " + getString(R.string.day));
        }
    }

    /**
     * The custom button's id matches no case, so choosing it leaves period and periodCount as the
     * dialog listener set them.
     */
    private void setPeriod(int checkedId) {
        switch (checkedId) {
            case R.id.step2_weekly_radio_button:
                period = 4;
                periodCount = 1;
                break;
            case R.id.step2_monthly_radio_button:
                period = 2;
                periodCount = 1;
                break;
        }
    }

    private void setRegularEventData() {
        // Old errors are cleared first so only the field that fails this run shows a message.
        titleEditText.setError(null);
        startDateEditText.setError(null);
        amountEditText.setError(null);
        timeEditText.setError(null);
        // Checks run top to bottom and stop at the first failure, which gets focus and an error.
        // Example: title "Rent", a picked date and time "300" stop at the range check with
        // invalid_event_time, and nothing is written.
        if (titleEditText.getText().toString().isEmpty()) {
            titleEditText.requestFocus();
            titleEditText.setError(getString(R.string.empty_error));
            return;
        }

        if (startDateEditText.getText().toString().isEmpty()) {
            startDateEditText.requestFocus();
            startDateEditText.setError(getString(R.string.empty_error));
            return;
        }

        if (timeEditText.getText().toString().isEmpty()) {
            timeEditText.requestFocus();
            timeEditText.setError(getString(R.string.empty_error));
            return;
        }

        eventTime = Integer.parseInt(timeEditText.getText().toString());
        if (eventTime < 1 || eventTime > 240) {
            timeEditText.requestFocus();
            timeEditText.setError(getString(R.string.invalid_event_time));
            return;
        }

        if (amountEditText.getText().toString().isEmpty()) {
            amountEditText.requestFocus();
            amountEditText.setError(getString(R.string.empty_error));
            return;
        }

        // An amount that reads back as 0, such as "0", is refused even though the field is not
        // empty.
        if (StringUtil.getLongNumber(amountEditText.getText().toString()) == 0) {
            amountEditText.requestFocus();
            amountEditText.setError(getString(R.string.invalid_event_amount));
            return;
        }

        if (timeEditText.getText().toString().isEmpty()) {
            timeEditText.requestFocus();
            timeEditText.setError(getString(R.string.empty_error));
            return;
        }

        // All fields are written only after every check passes, then the wizard is told the step
        // is done.
        RegularEventWizardFragment.regularEvent.setTitle(titleEditText.getText().toString());
        RegularEventWizardFragment.regularEvent.setExecuteStartDate(selectedDay.getTimeInMillis());
        RegularEventWizardFragment.regularEvent.setAmount(StringUtil.getLongNumber(amountEditText.getText().toString()));
        RegularEventWizardFragment.regularEvent.setExecuteTime(eventTime);
        RegularEventWizardFragment.regularEvent.setPeriod(period);
        RegularEventWizardFragment.regularEvent.setPeriodCount(periodCount);
        eventWizardListener.onStep2Complete();
    }
}
