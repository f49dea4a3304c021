/*
 * Lets the user type a 16-digit debit card in four 4-digit sections, plus owner title, CVV2 and a
 * two-digit year and month expiry, and builds an AccountCard from it. Text watchers on each field
 * move focus between sections and copy edits into the working copy accountCardTemp. Each
 * card-number change looks up the bank from the first six digits, updates the logo and title, and
 * in add mode runs owner validation and a duplicate check. Callers set edit mode, the source card,
 * mainView and the expiry-edit flag, then call initCard before any typing, and call
 * saveCard_validation before reading getAccountCardTemp.
 */
package com.lannedor.mbank.view.debitCard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.cardValidator.RegexCardValidator;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.CardManagementListener;
import com.lannedor.mbank.model.ServicesFlag;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.owner.OwnerManagement;
import com.lannedor.mbank.util.AnimationUtil;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.dialogs.CardExpireDateDialog;

/**
 * In edit mode the card-number sections are disabled; only title, CVV2 and (if allowed) expiry can
 * change.
 */
public class DefineDebitCardView extends RelativeLayout {

    /**
     * The four number sections are concatenated in order by getCardNumber;
     * et_cardOwner_cardManagmentFrg holds the card title, which in add mode is filled from the
     * bank's Persian name.
     */
    private CustomEditText cardNumberSec1EditText, cardNumberSec2EditText, cardNumberSec3EditText, cardNumberSec4EditText,
            et_cardOwner_cardManagmentFrg, cardCvv2EditText, cardExpireYearEditText, cardExpireMonthEditText;
    private ConstraintLayout dateLayoutContainer;
    private ConstraintLayout cvv2LayoutContainer;
    /**
     * Shows the generic bank_logo drawable until a bank with an id other than "0" is found for the
     * first six digits.
     */
    public ImageView bank_logo_image_view2;
    private Context context;
    /**
     * True once the reveal animation has run for the current recognised bank, so later keystrokes
     * with the same prefix neither re-animate nor reset the image; cleared whenever the prefix is
     * too short or the bank id is "0".
     */
    private boolean showAnimNewLogo = false;
    private CardView ownerValidator;
    /**
     * Working copy that every watcher writes into and that callers read after validation; null
     * until initCard runs, so any text change before that throws a NullPointerException in the
     * watchers.
     */
    private AccountCard accountCardTemp;
    /**
     * Receives year and month chosen in the date dialog and writes them into the expiry fields via
     * updateMonthYear.
     */
    private CardManagementListener cardManagementListener;
    /**
     * Created lazily on the first open and then reused, so the listener and layout are set only
     * once.
     */
    private CardExpireDateDialog cardExpireDateDialog;
    /**
     * Source card in edit mode; initCard copies it with AccountCard.clone, so edits go to
     * accountCardTemp rather than to this object.
     */
    public AccountCard accountCard;
    public int position;
    /**
     * Only consulted in edit mode: when false, the expiry fields and container are disabled and
     * openDatePickerDialog returns early.
     */
    private boolean isCanEditExpireDate;
    private boolean editMode;
    /**
     * Read by saveCard_validation; validatorOwner and cardNumberChanged set it.
     */
    private boolean isValidOwner;
    private boolean isFromRegister;
    /**
     * Anchor view for every snackbar shown here; must be set before initCard or validation can
     * show messages.
     */
    public View mainView;
    private BaseActivity baseActivity;
    /**
     * Passed unchanged, with baseActivity, to OwnerManagement for the owner lookup request.
     */
    private BaseRequest.Builder authenticatedBuilder;

    private TextView tvOwnerMessage;
    private ImageView imgOwnerTick;
    private ImageView imgOwnerWarning;
    private ProgressBar prgOwnerTick;

    /**
     * Both constructors run init before setListener because the listeners attach to views that
     * init looks up.
     */
    public DefineDebitCardView(Context context) {
        super(context);
        this.context = context;
        init();
        setListener();
    }

    public DefineDebitCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setListener();
    }

    /**
     * Inflates new_card_view into this layout with full width and wrapped height, then caches
     * every child view used later.
     */
    private void init() {
        inflate(context, R.layout.new_card_view, this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

        //Card Info
        bank_logo_image_view2 = findViewById(R.id.bank_logo_image_view2);
        et_cardOwner_cardManagmentFrg = findViewById(R.id.et_cardOwner_cardManagmentFrg);
        cardNumberSec1EditText = findViewById(R.id.card_number_sector1);
        cardNumberSec2EditText = findViewById(R.id.card_number_sector2);
        cardNumberSec3EditText = findViewById(R.id.card_number_sector3);
        cardNumberSec4EditText = findViewById(R.id.card_number_sector4);
        cardCvv2EditText = findViewById(R.id.et_cardCvv2_cardManagmentFrg);
        cardExpireYearEditText = findViewById(R.id.card_expire_year);
        cardExpireMonthEditText = findViewById(R.id.card_expire_month);
        dateLayoutContainer = findViewById(R.id.date_container_layout);
        cvv2LayoutContainer = findViewById(R.id.cvv2_container_layout);
        tvOwnerMessage = findViewById(R.id.ownerMessage_cardManagment);
        imgOwnerTick = findViewById(R.id.img_ownerTick);
        imgOwnerWarning = findViewById(R.id.img_ownerWarning);
        prgOwnerTick = findViewById(R.id.prg_ownerTick);
        ownerValidator = findViewById(R.id.ownerValidator_cardManagmentFrg);
    }

    /**
     * Reveals the owner-status card, sets its message, hides the tick, progress and warning, then
     * shows only the requested ones; showing the warning also moves focus back to the last number
     * section so the user can correct it.
     */
    public void setVisibilityIconAndTitile(boolean isVisibleItemTick, boolean isVisibleProgress, boolean isVisibleWarning, String message) {
        AnimationUtil.showViewWithRevealEffect(ownerValidator);
        tvOwnerMessage.setText(message);
        imgOwnerTick.setVisibility(INVISIBLE);
        prgOwnerTick.setVisibility(INVISIBLE);
        imgOwnerWarning.setVisibility(INVISIBLE);
        if (isVisibleItemTick)
            imgOwnerTick.setVisibility(VISIBLE);
        if (isVisibleProgress)
            prgOwnerTick.setVisibility(VISIBLE);
        if (isVisibleWarning) {
            cardNumberSec4EditText.requestFocus();
            imgOwnerWarning.setVisibility(VISIBLE);
        }
    }


    /**
     * Wires every text watcher and click handler; they reach private state through the static
     * accessors at the end of the class, always passing this view explicitly.
     */
    private void setListener() {

        cardCvv2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The isSavedCvv2 resource flag decides whether CVV2 is stored in the card at all;
                // when false the typed value is never copied.
                if (getViewContext(DefineDebitCardView.this).getResources().getBoolean(R.bool.isSavedCvv2))
                    getTempAccountCard(DefineDebitCardView.this).setCvv2(getCvv2EditText(DefineDebitCardView.this).getText().toString());

                // Four CVV2 characters with no expiry yet stored opens the date picker
                // automatically as the next step.
                if (s.toString().length() == 4 && getTempAccountCard(DefineDebitCardView.this).getExpireDate().isEmpty()) {
                    triggerDatePicker(DefineDebitCardView.this);
                }
            }
        });

        cardNumberSec1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Four digits completes the section, so focus jumps forward; every change,
                // complete or not, recomputes bank, logo, pan and owner status.
                if (s.toString().length() == 4) {
                    getCardNumberSec2EditText(DefineDebitCardView.this).requestFocus();
                }

                refreshCardNumber(DefineDebitCardView.this);
            }
        });

        et_cardOwner_cardManagmentFrg.addTextChangedListener(new TextWatcher() {

            // Keeps the cursor at the end after text is set programmatically, for example when the
            // bank name replaces the title.
            public void afterTextChanged(Editable s) {
                et_cardOwner_cardManagmentFrg.setSelection(et_cardOwner_cardManagmentFrg.getText().length());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        cardNumberSec2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An emptied section sends focus back to the previous one, so backspacing
                // continues across sections; a full section moves forward.
                if (s.toString().isEmpty()) {
                    getCardNumberSec1EditText(DefineDebitCardView.this).requestFocus();
                }

                if (s.toString().length() == 4) {
                    getCardNumberSec3EditText(DefineDebitCardView.this).requestFocus();
                }

                refreshCardNumber(DefineDebitCardView.this);
            }
        });

        cardNumberSec3EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().isEmpty()) {
                    getCardNumberSec2EditText(DefineDebitCardView.this).requestFocus();
                }


                if (s.toString().length() == 4) {
                    getCardNumberSec4EditText(DefineDebitCardView.this).requestFocus();
                }

                refreshCardNumber(DefineDebitCardView.this);
            }
        });

        cardNumberSec4EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the last section moves focus back to section three.
                if (s.toString().isEmpty()) {
                    getCardNumberSec3EditText(DefineDebitCardView.this).requestFocus();
                }


                // Unlike the other sections, here the card number is recomputed only when the
                // section reaches four digits. Focus then goes to CVV2 when it is stored;
                // otherwise the date picker opens, but not in edit mode.
                if (s.toString().length() == 4) {
                    refreshCardNumber(DefineDebitCardView.this);
                    if (getViewContext(DefineDebitCardView.this).getResources().getBoolean(R.bool.isSavedCvv2))
                        getCvv2EditText(DefineDebitCardView.this).requestFocus();
                    else
                    if (!isEditMode())
                        triggerDatePicker(DefineDebitCardView.this);
                }
            }
        });

        cardExpireYearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Year and month are recombined on each change; while either is empty the stored
                // expiry becomes "".
                getTempAccountCard(DefineDebitCardView.this).setExpireDate(getExpireDateOf(DefineDebitCardView.this));
            }
        });

        cardExpireMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getTempAccountCard(DefineDebitCardView.this).setExpireDate(getExpireDateOf(DefineDebitCardView.this));
            }
        });

        dateLayoutContainer.setOnClickListener(this::onDateLayoutClick);
        cardExpireYearEditText.setOnClickListener(this::onExpireYearClick);
        cardExpireMonthEditText.setOnClickListener(this::onExpireMonthClick);


        // Picker results arrive here as full year and month numbers and are formatted into the two
        // expiry fields.
        cardManagementListener = (expireYear, expireMonth) -> {
            updateMonthYear(expireYear, expireMonth);
        };


        // The CVV2 keyboard's Next action opens the expiry picker instead of moving focus.
        cardCvv2EditText.setOnEditorActionListener(this::onEditorAction);
    }

    private void onDateLayoutClick(View view) {
        openDatePickerDialog();
    }

    private void onExpireYearClick(View view) {
        openDatePickerDialog();
    }

    private void onExpireMonthClick(View view) {
        openDatePickerDialog();
    }

    /**
     * Does nothing in edit mode when expiry editing is not allowed. Before showing a dialog that
     * is not already visible it reloads the current month and year text, so the picker starts at
     * what the fields hold; any exception is printed and the dialog simply doesn't appear.
     */
    private void openDatePickerDialog() {
        if (!isCanEditExpireDate && isEditMode()) {
            return;
        }
        try {
            if (cardExpireDateDialog == null) {

                cardExpireDateDialog = new CardExpireDateDialog(context, R.layout.date_picker_layout, true,
                        cardExpireMonthEditText.getText().toString(),
                        cardExpireYearEditText.getText().toString(),
                        cardManagementListener);
            }

            if (!cardExpireDateDialog.isShowing())
                cardExpireDateDialog.setCurrent_MonthYear(cardExpireMonthEditText.getText().toString(), cardExpireYearEditText.getText().toString());

            cardExpireDateDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats both values as two digits: month 3 becomes "03"; year 2027 gives 27, 2005 gives
     * "05", 2100 gives "00". Setting the texts fires the expiry watchers, which store the combined
     * date.
     */
    private void updateMonthYear(int expireYear, int expireMonth) {
        String month, year;

        month = "" + expireMonth;
        if (expireMonth < 10)
            month = "0" + month;

        year = "" + expireYear % 100;
        if (expireYear % 100 == 0)
            year = "00";
        else if (expireYear % 100 < 10)
            year = "0" + year;

        cardExpireMonthEditText.setText(month);
        cardExpireYearEditText.setText(year);

    }

    /**
     * Returns true only for IME_ACTION_NEXT, consuming it; other actions return false so default
     * handling continues.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            openDatePickerDialog();
            return true;
        }
        return false;
    }

    /**
     * Needs at least four digits in section one and two in section two to form a six-digit prefix,
     * for example "1234" and "56…" give "123456"; otherwise it asks BankInfoManager with "-1".
     */
    private BankBean getBankBean() {
        String firstFourDigits = cardNumberSec1EditText.getText().toString();
        String cardNumberSector2 = cardNumberSec2EditText.getText().toString();
        if (firstFourDigits.length() >= 4 && cardNumberSector2.length() >= 2) {
            String first6Digits = firstFourDigits + cardNumberSector2.substring(0, 2);
            return BankInfoManager.getInstance().getBankBean(first6Digits);
        } else {
            return BankInfoManager.getInstance().getBankBean("-1");
        }
    }

    /**
     * No length check: partial sections are joined as typed, so the result may be shorter than 16.
     */
    private String getCardNumber() {
        String cardNumber = cardNumberSec1EditText.getText().toString() +
                cardNumberSec2EditText.getText().toString() +
                cardNumberSec3EditText.getText().toString() +
                cardNumberSec4EditText.getText().toString();
        return cardNumber;
    }

    /**
     * Returns year followed by month, e.g. year "27" and month "03" give "2703", or "" when either
     * field is empty; setData splits this same layout back apart.
     */
    private String getExpireDate() {
        if (!cardExpireYearEditText.getText().toString().isEmpty() && !cardExpireMonthEditText.getText().toString().isEmpty()) {
            return cardExpireYearEditText.getText().toString() + cardExpireMonthEditText.getText().toString();
        }
        return "";
    }

    /**
     * Recomputes everything the fields feed into accountCardTemp: pan, title, logo, optional CVV2,
     * expiry and last-updated time.
     */
    private void setCardData() {
        BankBean bankBean = getBankBean();
        String cardNumber = getCardNumber();
        setCardNumberAndTitle(bankBean, cardNumber);
        setLogo(bankBean, cardNumber);

        if (context.getResources().getBoolean(R.bool.isSavedCvv2))
            accountCardTemp.setCvv2(cardCvv2EditText.getText().toString());

        accountCardTemp.setTitle(et_cardOwner_cardManagmentFrg.getText().toString().trim());
        accountCardTemp.setExpireDate(getExpireDate());
        accountCardTemp.setLastUpdated(TimeUtil.getCurrentDate());
    }

    /**
     * In add mode the title field is overwritten with the bank's Persian name on every number
     * change, or cleared when the bank id is "0"; in edit mode the user's title is kept.
     */
    private void setCardNumberAndTitle(BankBean bankBean, String cardNumber) {
        if (!isEditMode()) {
            if (!bankBean.getBankId().equals("0"))
                et_cardOwner_cardManagmentFrg.setText(bankBean.getPersianName());
            else
                et_cardOwner_cardManagmentFrg.setText("");
        }
        accountCardTemp.setPan(cardNumber);
    }

    /**
     * Expects accountCardTemp's pan to have at least 16 characters, or substring throws. Setting
     * the section texts fires their watchers, so cardNumberChanged runs several times here;
     * setCardData at the end syncs the card with the final field values.
     */
    private void setData() {

        String cardNumber = accountCardTemp.getPan();
        cardNumberSec1EditText.setText(cardNumber.substring(0, 4));
        cardNumberSec2EditText.setText(cardNumber.substring(4, 8));
        cardNumberSec3EditText.setText(cardNumber.substring(8, 12));
        cardNumberSec4EditText.setText(cardNumber.substring(12, 16));

        if (context.getResources().getBoolean(R.bool.isSavedCvv2))
            cardCvv2EditText.setText(accountCardTemp.getCvv2());

        et_cardOwner_cardManagmentFrg.setText(accountCardTemp.getTitle());

        String expireDate = accountCardTemp.getExpireDate();
        if (expireDate != null && !expireDate.isEmpty()) {
            // Stored expiry is year then month, so characters 0-1 go to the year field and 2-3 to
            // the month field.
            cardExpireYearEditText.setText(expireDate.substring(0, 2));
            cardExpireMonthEditText.setText(expireDate.substring(2, 4));
        }

        cardNumberSec1EditText.requestFocus();
        setCardData();
    }

    /**
     * In add mode each change re-runs owner validation and shows a duplicate-card error whenever
     * the pan matches a saved card; in edit mode the number is fixed, so the owner is simply
     * marked valid.
     */
    private void cardNumberChanged() {
        BankBean bankBean = getBankBean();
        String cardNumber = getCardNumber();
        setCardNumberAndTitle(bankBean, cardNumber);
        setLogo(bankBean, cardNumber);
        if (!isEditMode()) {
            validatorOwner(cardNumber);
            if (AccountManager.getInstance().isCardExist(accountCardTemp.getPan())) {
                SnackUtil.makeSnackBar(context, mainView, 0, SnackType.ERROR,
                        context.getString(R.string.add_duplicate_card_error));
            }
        } else {
            setValidOwner(true);
        }
    }

    /**
     * A card number of six or more characters with a bank id other than "0" shows that bank's logo
     * with a reveal animation once; anything else restores the generic logo and clears
     * showAnimNewLogo. The pan is stored again at the end.
     */
    private void setLogo(BankBean bean, String cardNumber) {

        if (cardNumber.length() > 5) {
            if (!bean.getBankId().equals("0")) {
                if (!showAnimNewLogo) {
                    showAnimNewLogo = true;
                    AnimationUtil.showViewWithRevealEffect(bank_logo_image_view2);
                    bank_logo_image_view2.setImageResource(bean.getLogoImage());
                }
            } else {
                bank_logo_image_view2.setImageResource(R.drawable.bank_logo);
                showAnimNewLogo = false;
            }

        } else {
            bank_logo_image_view2.setImageResource(R.drawable.bank_logo);
            showAnimNewLogo = false;
        }
        accountCardTemp.setPan(cardNumber);
    }

    /**
     * Must run after setEditMode, setAccountCard, setCanEditExpireDate and setMainView, since it
     * reads all of them. Add mode starts from an empty card dated now; edit mode clones
     * accountCard, locks the number sections and fills the fields.
     */
    public void initCard() {
        if (!isEditMode()) {
            accountCardTemp = new AccountCard("", "", "", "", "", "", TimeUtil.getCurrentDate(), 0L, 0L, false, "");
            cardNumberSec1EditText.requestFocus();
        } else if (isEditMode()) {
            accountCardTemp = AccountCard.clone(accountCard);
            cardNumberSec1EditText.setEnabled(false);
            cardNumberSec2EditText.setEnabled(false);
            cardNumberSec3EditText.setEnabled(false);
            cardNumberSec4EditText.setEnabled(false);
            setData();

            // An expired card in edit mode gets focus on the expiry year and a warning; otherwise
            // focus goes to the title.
            if (accountCardTemp.isExpiredCard()) {
                cardExpireYearEditText.requestFocus();
                SnackUtil.makeSnackBar(getContext(), mainView, -1, SnackType.WARNING,
                        context.getString(R.string.card_expired));
            } else
                et_cardOwner_cardManagmentFrg.requestFocus();

            if (!isCanEditExpireDate) {
                cardExpireYearEditText.setTextColor(getResources().getColor(R.color.disable_color));
                cardExpireMonthEditText.setTextColor(getResources().getColor(R.color.disable_color));
                cardExpireYearEditText.setEnabled(false);
                cardExpireMonthEditText.setEnabled(false);
                dateLayoutContainer.setEnabled(false);
            }
        }
        // The CVV2 row is shown or removed according to the same isSavedCvv2 flag that controls
        // storing it.
        if (context.getResources().getBoolean(R.bool.isSavedCvv2))
            cvv2LayoutContainer.setVisibility(VISIBLE);
        else
            cvv2LayoutContainer.setVisibility(GONE);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which focuses the field or shows
     * a snackbar and returns false: four sections, owner status, title, CVV2 (only when stored, at
     * least three characters), expiry year and month present, duplicate in add mode, and a Shetab card during
     * registration when can_add_shetab_card_from_start is false.
     */
    public boolean saveCard_validation() {

        if (cardNumberSec1EditText.getText().toString().length() < 4) {
            cardNumberSec1EditText.requestFocus();
            cardNumberSec1EditText.setError(StringUtil.getLetterCountError(4));
            return false;
        } else if (cardNumberSec2EditText.getText().toString().length() < 4) {
            cardNumberSec2EditText.requestFocus();
            cardNumberSec2EditText.setError(StringUtil.getLetterCountError(4));
            return false;
        } else if (cardNumberSec3EditText.getText().toString().length() < 4) {
            cardNumberSec3EditText.requestFocus();
            cardNumberSec3EditText.setError(StringUtil.getLetterCountError(4));
            return false;
        } else if (cardNumberSec4EditText.getText().toString().length() < 4) {
            cardNumberSec4EditText.requestFocus();
            cardNumberSec4EditText.setError(StringUtil.getLetterCountError(4));
            return false;
        } else if (!isValidOwner()) {
            SnackUtil.makeSnackBar(context, mainView, 0, SnackType.ERROR,
                    context.getString(R.string.owner_error));
            return false;
        } else if (et_cardOwner_cardManagmentFrg.getText().toString().isEmpty()) {
            et_cardOwner_cardManagmentFrg.requestFocus();
            et_cardOwner_cardManagmentFrg.setError(context.getString(R.string.name_not_exist_error));
            return false;
        } else if (context.getResources().getBoolean(R.bool.isSavedCvv2) && cardCvv2EditText.getText().toString().length() < 3) {
            cardCvv2EditText.requestFocus();
            cardCvv2EditText.setError(StringUtil.getLetterCountError(3));
            return false;
        } else if (getExpireDate().isEmpty()) {
            SnackUtil.makeSnackBar(context, mainView, 0, SnackType.WARNING,
                    context.getString(R.string.expire_date_not_exist_error));
            return false;
        } else if (AccountManager.getInstance().isCardExist(accountCardTemp.getPan()) && !isEditMode()) {
            SnackUtil.makeSnackBar(context, mainView, 0, SnackType.ERROR,
                    context.getString(R.string.add_duplicate_card_error));
            return false;
        } else if (isFromRegister() && BankInfoManager.getInstance().isShetabCard(accountCardTemp.getPan()) &&
                !getResources().getBoolean(R.bool.can_add_shetab_card_from_start)
        ) {
            SnackUtil.makeSnackBar(context, mainView, 0, SnackType.ERROR,
                    context.getString(R.string.add_shetab_card_error));
            return false;
        }
        // On success the trimmed title and a white account colour are written, so the returned
        // card is ready to save.
        accountCardTemp.setTitle(et_cardOwner_cardManagmentFrg.getText().toString().trim());
        accountCardTemp.setAccountColor(ContextCompat.getColor(getContext(), R.color.white));
        return true;
    }

    /**
     * setCvv2, setExpireDate and setpan each change accountCardTemp and then call setData to
     * refill every field, so accountCardTemp must already hold a pan of at least 16 characters.
     */
    public void setCvv2(String cvv) {
        if (context.getResources().getBoolean(R.bool.isSavedCvv2))
            accountCardTemp.setCvv2(cvv);
        setData();
    }

    public void setExpireDate(String expireDate) {
        accountCardTemp.setExpireDate(expireDate);
        setData();
    }

    public void setpan(String pan) {
        accountCardTemp.setPan(pan);
        setData();
    }

    /**
     * Only the field changes here; accountCardTemp's title is updated later by setCardData or
     * saveCard_validation.
     */
    public void setTitle(String title) {
        et_cardOwner_cardManagmentFrg.setText(title);
    }

    public boolean isCanEditExpireDate() {
        return isCanEditExpireDate;
    }

    public void setCanEditExpireDate(boolean isCanEditExpireDate) {
        this.isCanEditExpireDate = isCanEditExpireDate;
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public AccountCard getAccountCard() {
        return accountCard;
    }

    public void setAccountCard(AccountCard accountCard) {
        this.accountCard = accountCard;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setValidOwner(boolean validOwner) {
        isValidOwner = validOwner;
    }

    public boolean isValidOwner() {
        return isValidOwner;
    }

    public AccountCard getAccountCardTemp() {
        return accountCardTemp;
    }

    public void setAccountCardTemp(AccountCard accountCardTemp) {
        this.accountCardTemp = accountCardTemp;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFromRegister() {
        return isFromRegister;
    }

    public void setFromRegister(boolean fromRegister) {
        isFromRegister = fromRegister;
    }

    public void setAuthenticatedBuilder(BaseRequest.Builder builder) {
        this.authenticatedBuilder = builder;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }


    /**
     * Marks the owner valid first, so every path that does not set it false leaves it true. Only a
     * full 16-character number is checked; shorter input hides the status card. Null service flags
     * count as off.
     */
    public void validatorOwner(String cardNumber) {
        setValidOwner(true);
        if (cardNumber.length() == 16) {
            boolean isMayberValidCard = true;

            ServicesFlag servicesFlag = AppPref.getServicesFlag(MBankApplication.appContext.getResources());
            // With offline regex validation enabled, the regex result decides whether the online
            // check runs, and the tick with the "card is valid" message is shown first.
            if (servicesFlag.getUseRegexForCardValidationOffline() != null && servicesFlag.getUseRegexForCardValidationOffline()) {
                isMayberValidCard = RegexCardValidator.isValid(cardNumber).isValid();
                setVisibilityIconAndTitile(true, false, false, context.getResources().getString(R.string.card_is_valid));

            }
            if (isMayberValidCard) {
                if (servicesFlag.getUseOwnerForCardValidation() != null && servicesFlag.getUseOwnerForCardValidation()) {
                    // Tick plus progress shows while the owner lookup runs; without a connection
                    // only a warning is shown and the owner stays valid.
                    setVisibilityIconAndTitile(true, true, false, context.getResources().getString(R.string.card_is_valid_owner));

                    if (NetworkUtil.isInternetConnected()) {
                        OwnerManagement.getInstance().init(cardNumber, null, baseActivity, getMainView(), authenticatedBuilder, new OwnerManagement.ownerOnSuccess() {
                            @Override
                            public void onSuccess(String message) {
                                // Any throwable while updating the view is swallowed so it does
                                // not escape the OwnerManagement callback.
                                try {
                                    setValidOwner(true);
                                    setVisibilityIconAndTitile(true, false, false, message);

                                } catch (Throwable throwable) {

                                }
                            }
                        }, new OwnerManagement.ownerOnError() {
                            @Override
                            public void onError(String message) {
                                try {
                                    // The owner is rejected here only when the regex flag is
                                    // explicitly false and no error message came back; otherwise
                                    // it stays valid and only the warning text is shown, with the
                                    // server message on a new line when present.
                                    setValidOwner(true);

                                    ServicesFlag servicesFlag = AppPref.getServicesFlag(MBankApplication.appContext.getResources());
                                    if (servicesFlag.getUseRegexForCardValidationOffline() != null && !servicesFlag.getUseRegexForCardValidationOffline()) {
                                        if (message == null) {
                                            setValidOwner(false);
                                        }
                                    }
                                    String owner_not_valid = getViewContext(DefineDebitCardView.this).getResources().getString(R.string.owner_not_valid);
                                    if (message != null) {
                                        owner_not_valid += "\n" + message;
                                    }
                                    setVisibilityIconAndTitile(false, false, true, owner_not_valid);

                                } catch (Throwable throwable) {

                                }
                            }
                        });
                    } else {
                        setVisibilityIconAndTitile(false, false, true, context.getResources().getString(R.string.owner_not_valid_card_is_valid));
                    }
                }
            } else {
                // A number rejected by the regex marks the owner invalid, which blocks
                // saveCard_validation.
                setValidOwner(false);
                setVisibilityIconAndTitile(false, false, true, context.getResources().getString(R.string.owner_error));
            }

        } else {
            AnimationUtil.hideViewWithRevealEffect(ownerValidator);
        }
    }

    /**
     * Static accessors let the anonymous TextWatchers reach this view's private fields and methods
     * through an explicitly passed instance.
     */
    public static CustomEditText getCardNumberSec1EditText(DefineDebitCardView mainView) {
        return mainView.cardNumberSec1EditText;
    }

    public static Context getViewContext(DefineDebitCardView mainView) {
        return mainView.context;
    }

    public static void triggerDatePicker(DefineDebitCardView mainView) {
        mainView.openDatePickerDialog();
    }

    public static CustomEditText getCardNumberSec2EditText(DefineDebitCardView mainView) {
        return mainView.cardNumberSec2EditText;
    }

    public static CustomEditText getCardNumberSec3EditText(DefineDebitCardView mainView) {
        return mainView.cardNumberSec3EditText;
    }

    public static CustomEditText getCardNumberSec4EditText(DefineDebitCardView mainView) {
        return mainView.cardNumberSec4EditText;
    }

    /**
     * Entry point the section watchers use to run cardNumberChanged.
     */
    public static void refreshCardNumber(DefineDebitCardView mainView) {
        mainView.cardNumberChanged();
    }

    public static CustomEditText getCvv2EditText(DefineDebitCardView mainView) {
        return mainView.cardCvv2EditText;
    }

    /**
     * Returns the working copy, which is null before initCard.
     */
    public static AccountCard getTempAccountCard(DefineDebitCardView mainView) {
        return mainView.accountCardTemp;
    }

    public static String getExpireDateOf(DefineDebitCardView mainView) {
        return mainView.getExpireDate();
    }
}
