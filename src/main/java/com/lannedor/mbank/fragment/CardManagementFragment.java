/*
 * Adds or edits a card. The mode and PAN come from setAddEditCardListenerListener or from the
 * arguments, the matching account is looked up, and DefineDebitCardView handles input and
 * validation. On commit, a new card is added to AccountManager and to the self contact, or the
 * existing card gets the edited title, expiry and, when configured, CVV2. The screen then either
 * moves registration on to the main activity or notifies a listener and goes back.
 */
package com.lannedor.mbank.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.ContactManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.CardManageMode;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.interfaces.AddEditCardListener;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.EventWizardListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.view.debitCard.DefineDebitCardView;

public class CardManagementFragment extends AppPageFragment implements AuthenticationListener{
    public static final String CARD_MANAGEMENT_MODE = "CARD_MODE";
    public static final String PAN_NUMBER_KEY = "pan_number";

    private CardManageMode mode;
    public ImageView bankLogoImageView;
    private Button commitButton;
    private AccountCard accountCard;
    private static final int GET_OWNER = 1002;
    private boolean isFromRegister = false;
    private boolean isCanEditExpireDate = true;

    private String panNumber = "0";
    public DefineDebitCardView defineDebitCardView;
    private AddEditCardListener addEditCardListener;
    private EventWizardListener eventWizardListener;

    @Override
    public void onCardInformationNotComplete(int reqCode, long passedTime) {

    }

    @Override
    public void onRegisterNotComplete(int reqCode, long passedTime) {

    }

    private void saveCard(View view) {

        // Nothing is saved and the screen stays open when the view's validation fails.
        boolean isValid = defineDebitCardView.saveCard_validation();
        if (isValid) {

            AccountCard accountCardTemp = defineDebitCardView.getAccountCardTemp();

            if (mode.equals(CardManageMode.ADD)) {
                AccountManager.getInstance().addAccount(accountCardTemp);
                ContactManager.getInstance().upsertAccountToSelfContact(MBankApplication.appContext, accountCardTemp);
            } else if (mode.equals(CardManageMode.EDIT)) {
                // Only the title, the expiry and, when isSavedCvv2 is set, the CVV2 are copied
                // onto the stored card. The other fields of the edited temp card are dropped.
                if (accountCard != null) {
                    accountCard.setTitle(accountCardTemp.getTitle());

                    if (getResources().getBoolean(R.bool.isSavedCvv2))
                        accountCard.setCvv2(accountCardTemp.getCvv2());

                    accountCard.setExpireDate(accountCardTemp.getExpireDate());
                }
                AccountManager.getInstance().setAccount(accountCard);
            }

            // During registration, saving a card moves the status from NEED_CARD to
            // WAIT_FOR_USERNAME and opens the main activity instead of going back.
            if (SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.NEED_CARD)) {
                SettingManager.getInstance().setRegisterStatus(RegisterStatus.WAIT_FOR_USERNAME);
                startMainActivity();
            } else {
                // The else pairs with the inner if, so a wizard listener takes precedence and
                // addEditCardListener is told only when there is no wizard listener. Neither
                // listener is told when the screen was opened from registration.
                if (!isFromRegister)
                    if (eventWizardListener != null)
                        eventWizardListener.onAddCardComplte(accountCardTemp.getPan());
                    else if (addEditCardListener != null)
                        addEditCardListener.onCardBeenCompleted(accountCardTemp.getPan());

                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The mode travels as an enum ordinal, with ADD's ordinal as the default. Arguments
            // override values given to the setters; without arguments, a mode already set is kept,
            // and otherwise ADD is used.
            mode = CardManageMode.values()[arguments.getInt(CARD_MANAGEMENT_MODE, CardManageMode.ADD.ordinal())];
            panNumber = arguments.getString(PAN_NUMBER_KEY, panNumber);
        } else if (mode == null)
            mode = CardManageMode.ADD;
    }

    /**
     * Fills accountCard for edit mode. In add mode panNumber is normally "0", and accountCard
     * holds whatever the lookup returns for it.
     */
    public void getAccountCardByPan(String panNumberArg) {
        accountCard = AccountManager.getInstance().getAccountByDepositOrPan(panNumberArg);

    }

    @Override
    public CharSequence getFragmentTitle() {

        // Modes other than ADD and EDIT fall through to the edit title.
        switch (mode) {
            case ADD:
                return getString(R.string.card_add_title);
            case EDIT:
                return getString(R.string.card_edit_title);
        }
        return getString(R.string.card_edit_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder authenticatedBuilder, long passedTimeByMillis) {
        // Receives the result of the authentication started in onViewCreated and hands the
        // authenticated builder to the card view.
        defineDebitCardView.setAuthenticatedBuilder(authenticatedBuilder);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_management, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when leaving, so it does not stay over the next screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setSoftInputResize(true);

        mainView = view;

        // Order matters here. The arguments must supply mode and PAN before the lookup, the views
        // must be bound before setMode sets the button text, and the card view must be configured
        // before initCard.
        readArguments();
        initViews();
        getAccountCardByPan(panNumber);
        setMode();
        defineDebitCardView.setBaseActivity(baseActivity);
        defineDebitCardView.setMainView(mainView);
        defineDebitCardView.setFromRegister(isFromRegister);
        defineDebitCardView.setCanEditExpireDate(isCanEditExpireDate);
        defineDebitCardView.initCard();


        setListeners();

        // Authentication runs only when a general session exists; its result returns through
        // onAuthenticationComplete with GET_OWNER.
        if (SessionIdManager.getInstance().isGeneralSessionIdExist())
            AuthenticationManager.getInstance().generalAuthentication(this, GET_OWNER, true);


    }

    @Override
    public void initViews() {
        defineDebitCardView = (DefineDebitCardView) findViewById(R.id.defineDebitCardView);
        bankLogoImageView = (ImageView) findViewById(R.id.bank_logo_image_view2);
        commitButton = (Button) findViewById(com.lannedor.mbank.bankette.R.id.commit_button);

    }

    @Override
    public void setListeners() {
        super.setListeners();
        commitButton.setOnClickListener(view -> saveCard(view));
    }

    /**
     * Configures the screen before it is shown; readArguments can later override the mode and PAN
     * from the arguments.
     */
    public void setAddEditCardListenerListener(AddEditCardListener AddEditCardListenerListener, String panNumber, CardManageMode cardManageMode, boolean isFromRegister, boolean isCanEditExpireDate) {
        this.addEditCardListener = AddEditCardListenerListener;
        this.panNumber = panNumber;
        this.mode = cardManageMode;
        this.isFromRegister = isFromRegister;
        this.isCanEditExpireDate = isCanEditExpireDate;
    }
    public void setEventWizardListener(EventWizardListener eventWizardListener) {
        this.eventWizardListener= eventWizardListener;
    }


    public void setMode() {
        // EDIT passes the looked-up card to the view; ADD leaves the view empty.
        if (mode.equals(CardManageMode.ADD)) {
            defineDebitCardView.setEditMode(false);
            commitButton.setText(getString(R.string.save));
        } else if (mode.equals(CardManageMode.EDIT)) {
            defineDebitCardView.setEditMode(true);
            defineDebitCardView.setAccountCard(accountCard);
            commitButton.setText(getString(R.string.commit_change));
        }

    }

    /**
     * Resets the PAN to "0" and turns off registration mode, but leaves isCanEditExpireDate
     * unchanged.
     */
    public void setAddEditCardListenerListener(AddEditCardListener AddEditCardListenerListener, CardManageMode cardManageMode) {
        this.addEditCardListener = AddEditCardListenerListener;
        panNumber = "0";
        this.mode = cardManageMode;
        this.isFromRegister = false;
    }

    @Override
    public int getFragmentID() {
        return 1012;
    }
}
