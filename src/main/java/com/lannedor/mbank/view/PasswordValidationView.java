/*
 * A payment password form built as a LinearLayout: a PIN or password field, an optional CVV2 field
 * and an optional ticket field, plus setters and length checks that callers use to configure it
 * and read it back. Construction runs init, which inflates the layout, finds the child views,
 * attaches listeners and restores the last keyboard mode from AppPref; every other method assumes
 * this has already run. Typing in the password field clears any error shown on it. A debounced Rx
 * stream also scans the text for right-to-left script; on a match the field is flagged, the device
 * vibrates, a QuickAction warning appears and the input is wiped. Callers choose which sections
 * show through passwordLayoutChildVisibility, showPinOrTicketContainer and passwordExist, and the
 * isSavedCvv2 boolean resource overrides all CVV2 display and input.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.interfaces.ClickQaActionButton;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.KeyboardUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.view.quickaction.QuickAction;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidationView extends LinearLayout {

    /**
     * Context kept from construction; used for system services, resources, inflating the
     * QuickAction warning and closing the keyboard.
     */
    private Context context;
    private TextInputLayout passwordLayout;
    private EditText password;
    private TextInputLayout cvv2Layout;
    private EditText cvv2;
    private TextInputLayout ticketInputLayout;
    private EditText ticket;
    private View ticketLayout;
    private ImageView passwordIcon;
    private TextView passwordTitle;
    private TextView passwordDesc;
    private AppCompatCheckBox swapKeyboardModeChkbx;
    /**
     * Callback for the QuickAction button; it may be null, and then tapping the button only
     * dismisses the popup.
     */
    private ClickQaActionButton onClickQaActionButton;
    /**
     * When false, checkPersianInput returns at once, so the password field accepts any script.
     */
    private boolean isDetectPersian = true;
    private View ticketOtpHelpTv;
    private CustomTextView cardOtpGenerate;
    private CustomTextView tvCardOtpHelp;
    /**
     * Read each time a warning is built: true shows the QuickAction button, while false hides it
     * and replaces the message text.
     */
    private boolean visibilityQaBtn = true;
    private Disposable persianCheckDisposable;

    public PasswordValidationView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PasswordValidationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public static TextInputLayout getPasswordLayoutOf(PasswordValidationView view) {
        return view.passwordLayout;
    }

    public static TextInputLayout getCvv2LayoutOf(PasswordValidationView view) {
        return view.cvv2Layout;
    }

    /**
     * Runs on the main thread about 200 ms after the last edit. find() looks for any matching
     * character anywhere in the text. A match sets the error background, vibrates for 100 ms,
     * shows the warning anchored to the field, refocuses it, closes the keyboard and clears the
     * text.
     */
    private void checkPersianInput(EditText password, TextViewAfterTextChangeEvent s) throws Exception {
        if (isDetectPersian) {
            // The pattern is compiled on every call and covers the Arabic, Arabic Supplement,
            // Hebrew and Arabic Presentation Forms-B blocks. For example, a Persian digit such as
            // U+06F1 falls inside 0600–06FF and is rejected, while ASCII "1" passes.
            Matcher persianMatcher = Pattern.compile("[\u0600-\u06FF\u0750-\u077F\u0590-\u05FF\uFE70-\uFEFF]").matcher(s.editable());
            if (persianMatcher.find()) {
                password.setBackgroundResource(R.drawable.edit_text_selected_err);
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect exists only from API 26; older devices use the millisecond
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {            //deprecated in API 26
                    v.vibrate(100);
                }
                showQuickAction(password);
                password.requestFocus();
                KeyboardUtil.closeKeyboard(context, password);
                // Clearing the text fires another after-text event. That check finds no match and
                // takes the else branch, which resets the background.
                password.setText("");
            } else {
                // Resource id 0 removes the background entirely; it does not restore a default
                // drawable.
                password.setBackgroundResource(0);
            }
        }
    }

    /**
     * Adapts checkPersianInput to an Rx Consumer; Consumer.accept declares Exception, so the
     * lambda may call a method that throws.
     */
    private Consumer<? super TextViewAfterTextChangeEvent> checkAsciiInput(EditText password) {
        return s -> {
            checkPersianInput(password, s);
        };
    }

    /**
     * Persists the checkbox state so that the next init restores the same keyboard mode.
     */
    private void onSwapKeyboardModeClicked(View view) {
        setKeyboardMode(swapKeyboardModeChkbx.isChecked());
        AppPref.setNumericalLastKeyboardMode(swapKeyboardModeChkbx.isChecked());
    }

    /**
     * Dismisses the popup before notifying the listener, so the listener runs with the warning
     * already gone.
     */
    private void onQuickActionButtonClicked(QuickAction qa, View view) {
        qa.dismiss();
        if (onClickQaActionButton != null)
            onClickQaActionButton.onclick();
    }

    /**
     * Must run after inflation. The ticket section, its OTP help text and the CVV2 field start
     * hidden and appear only through enableTicket, showPinOrTicketContainer, showOtpHelpTv or
     * setVisibilityCvv2.
     */
    private void registerWidgets() {
        passwordTitle = findViewById(R.id.paymentFragment_passwordTitle);
        passwordDesc = findViewById(R.id.tv_desc_passwordLayout);
        passwordIcon = findViewById(R.id.paymentFragment_passwordIcon);
        swapKeyboardModeChkbx = findViewById(R.id.paymentFragment_swapKeyboardModeChkbx);
        cardOtpGenerate = findViewById(R.id.card_otp_generate);
        tvCardOtpHelp = findViewById(R.id.tv_card_otp_help);
        password = findViewById(R.id.fragment_payment_confirmation_password);
        passwordLayout = findViewById(R.id.password_text_input_layout);
        ticket = findViewById(R.id.fragment_payment_confirmation_ticket);
        ticketInputLayout = findViewById(R.id.ticket_text_input_layout);
        ticketOtpHelpTv = findViewById(R.id.tv_ticket_otp_help);

        ticketOtpHelpTv.setVisibility(GONE);

        ticketLayout = findViewById(R.id.constraintLayout_ticket);
        ticketLayout.setVisibility(GONE);
        cvv2Layout = findViewById(R.id.cvv2_inputLayout);
        cvv2 = findViewById(R.id.cvv2_EditText_PasswordLayout);
        cvv2Layout.setVisibility(GONE);

    }

    private void setListener() {
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error only once the field has text. For example, after setError("…")
                // the user types "1" and the error disappears; deleting back to empty does not
                // clear it.
                if (!StringUtil.isNullOrEmptyString(s.toString()))
                    if (PasswordValidationView.getPasswordLayoutOf(PasswordValidationView.this).getError() != null)
                        PasswordValidationView.getPasswordLayoutOf(PasswordValidationView.this).setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        cvv2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullOrEmptyString(s.toString()))
                    if (PasswordValidationView.getCvv2LayoutOf(PasswordValidationView.this).getError() != null)
                        PasswordValidationView.getCvv2LayoutOf(PasswordValidationView.this).setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Debounce turns a burst of keystrokes into one check 200 ms after the last one. Debounce
        // emits on a background scheduler, so observeOn brings the event back to the main thread
        // before views are touched.
        persianCheckDisposable = RxTextView
                .afterTextChangeEvents(password)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkAsciiInput(password));


        // Click rather than check-change listener, so the calls to setChecked inside
        // setKeyboardMode do not re-enter this handler or write the preference.
        swapKeyboardModeChkbx.setOnClickListener(this::onSwapKeyboardModeClicked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode() && (persianCheckDisposable == null || persianCheckDisposable.isDisposed()))
            persianCheckDisposable = RxTextView
                    .afterTextChangeEvents(password)
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(checkAsciiInput(password));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (persianCheckDisposable != null)
            persianCheckDisposable.dispose();
        super.onDetachedFromWindow();
    }


    /**
     * Hides only the EditText; its TextInputLayout and the header views keep their visibility.
     */
    private void showPasswordEditText(boolean isCard) {
        if (isCard)
            password.setVisibility(VISIBLE);
        else
            password.setVisibility(GONE);
    }

    /**
     * Inflates a fresh warning view with no parent on every call, so each warning is a new popup.
     * The button click reaches onQuickActionButtonClicked, which closes this popup.
     */
    private void showQuickAction(View view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.qa_persian_lang_warning, null);
        TextView txt = (CustomTextView) root.findViewById(R.id.msg_text_view);
        TextView button = (CustomTextView) root.findViewById(R.id.button);
        button.setVisibility(visibilityQaBtn ? VISIBLE : GONE);
        if (!visibilityQaBtn) {
            txt.setText(context.getString(R.string.do_not_enter_numbers_or_letters_in_Persian));
        }

        final QuickAction qa = new QuickAction(context, root);
        button.setOnClickListener(v -> onQuickActionButtonClicked(qa, v));
        qa.show(view);
    }

    /**
     * Returns true when the CVV2 is too short: "12" gives true and "123" gives false. It always
     * returns false when isSavedCvv2 is set, because the field is then hidden.
     */
    public boolean checkLenghtCvv2() {
        if (context.getResources().getBoolean(R.bool.isSavedCvv2)) {
            return false;
        } else {
            return cvv2.getText().length() < 3;
        }
    }

    /**
     * True means too short: with number 4, "123" gives true and "1234" gives false.
     */
    public boolean checkLength(int number) {
        return password.getText().length() < number;
    }

    public boolean cvv2IsNotNullOrEmptyString() {
        return !StringUtil.isNullOrEmptyString(cvv2.getText().toString());
    }

    /**
     * A null or empty title leaves the ticket section hidden and its hint unchanged.
     */
    public void enableTicket(String ticketTitle) {
        if (!TextUtils.isEmpty(ticketTitle)) {
            ticketLayout.setVisibility(VISIBLE);
            ticketInputLayout.setHint(ticketTitle);
        }
    }

    public String getCvv2Str() {
        return cvv2IsNotNullOrEmptyString() ? cvv2.getText().toString() : "";
    }

    public EditText getPasswordEt() {
        return password;
    }

    public TextInputLayout getPasswordLayout() {
        return passwordLayout;
    }

    public String getPasswordStr() {
        return isNotNullOrEmptyString() ? password.getText().toString() : "";
    }

    public EditText getTicket() {
        return ticket;
    }

    public View getTicketLayout() {
        return ticketLayout;
    }

    public String getTicketStr() {
        return ticket.getText().toString();
    }

    /**
     * The order matters: inflate first so findViewById finds the children, then registerWidgets
     * before setListener because the listeners attach to those views, and setKeyboardMode last
     * because it uses the checkbox and the ticket field. In the layout editor preview, init stops
     * after inflating, so no listeners or preferences are used.
     */
    public void init() {
        LinearLayout.inflate(context, R.layout.payment_password_layout, this);
        if (isInEditMode())
            return;
        // Width fills the parent and height wraps the content, with all margins set to zero.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
        registerWidgets();
        setListener();
        setKeyboardMode(AppPref.isNumericalLastKeyboardMode());
    }


    public boolean isNotNullOrEmptyString() {
        return !StringUtil.isNullOrEmptyString(password.getText().toString());
    }

    /**
     * Hides the keyboard-mode checkbox and both card OTP views; nothing in the view shows them
     * again.
     */
    public void makeReadyForTransferPassword() {
        swapKeyboardModeChkbx.setVisibility(GONE);
        cardOtpGenerate.setVisibility(GONE);
        tvCardOtpHelp.setVisibility(GONE);
    }

    /**
     * A non-empty argument hides only the header views and the constraintLayout container. An
     * empty or null argument hides the whole view.
     */
    public void passwordExist(String isExists) {
        if (!TextUtils.isEmpty(isExists)) {
            passwordDesc.setVisibility(GONE);
            passwordIcon.setVisibility(GONE);
            passwordTitle.setVisibility(GONE);
            tvCardOtpHelp.setVisibility(GONE);
            findViewById(R.id.constraintLayout).setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * When isCard is false, the credit-card icon and topTitleCardStr are used, the keyboard is
     * forced numeric with the swap checkbox hidden, and CVV2 is offered. When true, the saved
     * keyboard mode and the checkbox return and CVV2 is hidden. Exceptions are printed and not
     * rethrown.
     */
    public void passwordLayoutChildVisibility(boolean isCard, String topTitleSTr, String topTitleCardStr) {
        try {
            if (!isCard) {
                swapKeyboardModeChkbx.setVisibility(GONE);
                passwordIcon.setImageResource(R.drawable.ic_credit_card_black_24dp);
                passwordTitle.setText(topTitleCardStr);
                // Forcing numeric here does not write AppPref, so the user's saved choice survives
                // for the isCard branch.
                setKeyboardMode(true);
                setVisibilityCvv2(VISIBLE);
            } else {
                setKeyboardMode(AppPref.isNumericalLastKeyboardMode());
                swapKeyboardModeChkbx.setVisibility(VISIBLE);
                passwordIcon.setImageResource(R.drawable.ic_phonelink_lock_black_24dp);
                passwordTitle.setText(topTitleSTr);
                setVisibilityCvv2(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestFocusPass() {
        password.requestFocus();
    }

    public void setEnableDetectPersian(boolean enable) {
        isDetectPersian = enable;
    }

    /**
     * Only the password field is enabled or disabled; the CVV2 and ticket fields keep their own
     * state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        password.setEnabled(enabled);
    }

    public void setEnabledCvv2(boolean enable) {
        cvv2.setEnabled(enable);
    }

    /**
     * Focuses the field first so the user sees the error. The password TextWatcher clears it on
     * the next non-empty edit.
     */
    public void setError(String msg) {
        password.requestFocus();
        passwordLayout.setError(msg);
    }

    public void setErrorCvv2(String msg) {
        cvv2.requestFocus();
        cvv2Layout.setError(msg);
    }

    /**
     * Replaces every existing filter on the password field, including one set by setMaxLength.
     */
    public void setFilters(InputFilter[] filter) {
        password.setFilters(filter);
    }

    public void setHint(String hint) {
        password.setHint(hint);
    }

    public void setHintCvv2(String hint) {
        cvv2.setHint(hint);
    }

    public void setIconVisibilty(boolean visibility) {
        passwordIcon.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Adds the password variation to both input classes so the text stays masked. setChecked keeps
     * the checkbox in step without triggering its click listener. The cursor moves to the end
     * because changing the input type can reset the selection. The app font is reapplied because
     * setInputType can change the typeface for password variations.
     */
    public void setKeyboardMode(boolean isNumerical) {
        if (isNumerical) {
            password.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            swapKeyboardModeChkbx.setChecked(true);
        } else {
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            swapKeyboardModeChkbx.setChecked(false);
        }
        password.setSelection(password.getText().length());
        setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
    }

    public void setListenerQa(ClickQaActionButton clickListener) {
        onClickQaActionButton = clickListener;
    }

    /**
     * Replaces all filters with one length limit; with 4, a fifth character is rejected.
     */
    public void setMaxLength(int lenght) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(lenght);
        password.setFilters(filterArray);
    }

    public void setPasswordDesc(String string) {
        passwordDesc.setText(string);
    }

    public void setPasswordTitle(String title) {
        passwordTitle.setText(title);
    }

    public void setText(String str) {
        password.setText(str);
    }

    public void setTextTicket(String str) {
        ticket.setText(str);
    }

    /**
     * Ignored when isSavedCvv2 is set, so no CVV2 text is entered into the hidden field.
     */
    public void setText_Cvv2(String str) {
        if (!context.getResources().getBoolean(R.bool.isSavedCvv2))
            cvv2.setText(str);
    }

    public void setTicketError(String err) {
        ticket.requestFocus();
        ticketInputLayout.setError(err);
    }

    public void setTicketHint(String hint) {
        ticketInputLayout.setHint(hint);
    }

    /**
     * Applies only to the password and ticket fields; the CVV2 field keeps its own font.
     */
    public void setTypeface(Typeface tf) {
        password.setTypeface(tf);
        ticket.setTypeface(tf);
    }

    /**
     * isSavedCvv2 forces GONE whatever the argument. Otherwise any View visibility constant passes
     * straight through.
     */
    public void setVisibilityCvv2(int visible) {
        if (context.getResources().getBoolean(R.bool.isSavedCvv2)) {
            cvv2Layout.setVisibility(GONE);
        } else {
            cvv2Layout.setVisibility(visible);
        }
    }

    public void setVisibilityQaBtn(boolean visibilityQaBtn) {
        this.visibilityQaBtn = visibilityQaBtn;
    }

    public void showOtpHelpTv(Boolean visible) {
        if (visible) {
            ticketOtpHelpTv.setVisibility(VISIBLE);
        } else {
            ticketOtpHelpTv.setVisibility(GONE);
        }
    }

    /**
     * Showing also reveals the constraintLayout container and resets the icon. Hiding leaves the
     * container and the description as they are.
     */
    public void showPasswordLayout(boolean visible, String text) {
        if (visible) {
            findViewById(R.id.constraintLayout).setVisibility(VISIBLE);
            passwordIcon.setVisibility(VISIBLE);
            passwordIcon.setImageResource(R.drawable.ic_phonelink_lock_black_24dp);
            passwordTitle.setText(text);
            passwordTitle.setVisibility(VISIBLE);
            passwordLayout.setVisibility(VISIBLE);
            password.setVisibility(VISIBLE);
        } else {
            passwordLayout.setVisibility(GONE);
            passwordTitle.setVisibility(GONE);
            passwordIcon.setVisibility(GONE);
            password.setVisibility(GONE);
        }
    }

    /**
     * Switches between two groups, so exactly one is visible afterwards: the PIN header with the
     * card OTP help, or the ticket section with its OTP help.
     */
    public void showPinOrTicketContainer(boolean isPinLayoutShowing) {
        View constraintLayout = findViewById(R.id.constraintLayout);
        if (isPinLayoutShowing) {
            passwordDesc.setVisibility(VISIBLE);
            passwordIcon.setVisibility(VISIBLE);
            passwordTitle.setVisibility(VISIBLE);
            constraintLayout.setVisibility(VISIBLE);

            tvCardOtpHelp.setVisibility(VISIBLE);

            ticketLayout.setVisibility(GONE);
            ticketOtpHelpTv.setVisibility(GONE);
        } else {
            passwordDesc.setVisibility(GONE);
            passwordIcon.setVisibility(GONE);
            passwordTitle.setVisibility(GONE);
            constraintLayout.setVisibility(GONE);

            tvCardOtpHelp.setVisibility(GONE);

            ticketLayout.setVisibility(VISIBLE);
            ticketOtpHelpTv.setVisibility(VISIBLE);
        }
    }

    public void togglePasswordVisibility() {
        // Delegates to TextInputLayout, which flips between masked and plain text as if its toggle
        // icon had been tapped.
        passwordLayout.passwordVisibilityToggleRequested(false);
    }
}
