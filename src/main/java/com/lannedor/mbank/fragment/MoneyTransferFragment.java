/*
 * Drives the money-transfer screen: it collects an amount, a destination (card, deposit, IBAN,
 * institute or loan number) and optional notes, then turns them into a TransferTransaction handed
 * to the next screen. nextStepFun validates the form and branches. Loan payments go to
 * PayLoanFragment. Other transfers pass through sendTransferRequest, which may first ask for a
 * note or an ACH/RTGS choice, then resolves the owner name from the local Cache table, an SMS
 * request, an owner service or an authenticated owner request, and finally calls one of the
 * paymentEngine variants. The notes, the ACH flag, the linked Event and the loan type are fields
 * shared across these steps, and updateArgs writes the inputs back into the arguments bundle so
 * onViewCreated can restore them.
 */
package com.lannedor.mbank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.InstituteChooserAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.CurrencyTextWatcher;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsRequestManager;
import com.lannedor.mbank.databaseModel.Cache;
import com.lannedor.mbank.databaseModel.DestinationTypeDescription;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Institute;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.MoneyTransferType;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.OnPrepareCallListener;
import com.lannedor.mbank.interfaces.OnSingleCallBack;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.interfaces.TransferNoteDialogListener;
import com.lannedor.mbank.model.mBankConfig.MBankConfig;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.bamboo.base.BambooStatus;
import com.lannedor.mbank.network.bamboo.model.BambooApiModels;
import com.lannedor.mbank.network.owner.OwnerAsr24Service;
import com.lannedor.mbank.network.request.InstituteListRequest;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.InstituteListResponse;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.service.Public;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.transaction.LoanTransaction;
import com.lannedor.mbank.transaction.TransferTransaction;
import com.lannedor.mbank.transfer.MoneyTransferFeedLoader;
import com.lannedor.mbank.transfer.MoneyTransferPresenter;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.KeyboardUtil;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.util.quickAction.QuickActionUtil;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.ErrorToast;
import com.lannedor.mbank.view.dialogs.SelectIbanTransferTypeDialog;
import com.lannedor.mbank.view.dialogs.TransferNoteBottomDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hannesdorfmann.mosby3.mvi.MviPresenter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.orm.SugarRecord;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferFragment extends DestinationBasedFragment implements AuthenticationListener {

    /**
     * Request code handed to SmsRequestManager with the owner-lookup SMS, so the reply can be
     * matched to this kind of request.
     */
    public static final int OWNER_SMS_REQUEST = 2000;
    /**
     * Private bundle keys for the two notes. updateArgs writes them and onViewCreated reads them
     * back.
     */
    private static final String DESTINATION_NOTE = "DEST_NOTE";
    private static final String SOURCE_NOTE = "SRC_NOTE";
    /**
     * Public argument keys that callers use to prefill the screen. PEOPLE_ID is read only on the
     * loan path, as the contact tied to the paid loan.
     */
    public static final String DESTINATION = "DESTINATION";
    public static final String AMOUNT = "AMOUNT";
    public static final String PEOPLE_ID = "PEOPLE_ID";
    private static final String TAG = "MYTAG";
    /**
     * Argument key whose value is compared with MoneyTransferType.LOAN.name() to switch the whole
     * screen into loan-payment mode.
     */
    public static final String MONEY_TRANSFER_TYPE = "Money_Transfer_Type";
    private View rules;
    private EditText amount;
    private CustomTextView amountCurrency;
    private CustomTextView amountWordsTextView;
    private ImageView addNote;
    private View placeHolder_availableSource;
    private View rulesAndDescriptionContainer;

    /**
     * Note texts. They are set by the note dialog or restored from arguments, and are sent in
     * extraData as "description" and "source_desc".
     */
    private String destinationNote;
    private String sourceNote;
    private LinearLayout destinationInputTextInstitutionalIdChooser; //section
    private CustomTextView destinationInputTextInstitutionalInstituteName; //section
    private CustomTextView descCopyTv;
    private CustomTextView destinationTitle;
    /**
     * Filled from the local institute table. fillTheInstituteList refills it in place, so the
     * adapter that already holds this list sees the new rows.
     */
    private List<Institute> instituteList;
    private InstituteChooserAdapter instituteChooserAdapter;
    /**
     * Kept so a second load can refresh an open sheet instead of stacking a new one.
     */
    private BottomSheetDialog instituteDialog;
    /**
     * Scheduled event this transfer pays, loaded when the arguments carry "id". Its status is
     * updated when the transaction is created or fails.
     */
    private Event event;
    private TransferNoteBottomDialog dialog;
    /**
     * Three states: null means no ACH/RTGS choice has been made for this attempt, true means ACH
     * was picked and false means RTGS. nextStepFun resets it to null on every press.
     */
    @Nullable
    private Boolean isAchSelectedWhenRtgsAvailable;
    /**
     * Subscription to the debounced amount-text stream. It is disposed in onDestroy.
     */
    private Disposable amountDisposable;
    /**
     * Written from the raw amount text in both paymentEngine variants. A failed parse leaves the
     * previous value in place.
     */
    private Double price = null;
    private String moneyTransferType = null;

    /**
     * Wired through SingleClickListener in onViewCreated, so repeated taps are filtered before
     * reaching nextStepFun.
     */
    private void onNextButtonClicked(View view) {
        nextStepFun();
    }

    private void onAmountLayoutClicked(View view) {
        requestFocusForAmountWithKeyboard();
    }

    /**
     * Shows the institute chooser. With an empty local table it first fetches the list from the
     * server, and the fetch callback opens the sheet.
     */
    private void onInstituteChooserClicked(View view) {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("destination_input_text_institutional_id_chooser", "transfer", null));

        // Replaces the list reference on each tap, so the adapter built afterwards in
        // checkToShowInstituteDialog binds to this fresh list.
        instituteList = AppDataSource.getInstance().getAllInstitutes();
        if (instituteList.size() == 0) {
            logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("fill_the_institute_list", "first_time", null));

            fillTheInstituteList();
        } else {
            checkToShowInstituteDialog();
        }
    }

    /**
     * Reads the field's current text rather than the event payload, because the debounced event
     * may be stale. Values below 10, or an empty field, clear the words line. For example "5"
     * shows nothing, while "1,500" is parsed by StringUtil.getLongNumber and rendered in words.
     */
    private void updateAmountWords(TextViewAfterTextChangeEvent event) throws Exception {
        final String amountValue = amount.getText().toString().trim();
        Long amount_long_value = amountValue.isEmpty() ? null : StringUtil.getLongNumber(amountValue);
        if (amount_long_value != null && amount_long_value >= 10) {
            amountWordsTextView.setText(StringUtil.getAmountWords(amount_long_value));
        } else {
            amountWordsTextView.setText("");
        }
    }

    /**
     * Reached from the connection-error dialog's SMS button, when the user chooses SMS after the
     * internet check failed.
     */
    private void onSendWithSmsClicked(View view) {
        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("send_with_sms", "show_connection_choose_dialog", null));
        sendWithSms();
    }

    /**
     * Hides the keyboard only when no source banks were recorded as shown, or when fewer card ids
     * were shown than the current config holds. For example, 3 shown against 5 configured hides
     * it, while 5 against 5 keeps it open.
     */
    private void closeKeyboardForSourceBanks(MBankConfig mBankConfig) {
        MBankConfig shownCard2CardSourceBanks = AppPref.getShownCard2CardSourceBanks();
        if (shownCard2CardSourceBanks == null || shownCard2CardSourceBanks.getValidCardId().size() < mBankConfig.getValidCardId().size()) {
            // Falls back to baseActivity when the fragment is no longer attached and getActivity
            // returns null.
            Utils.hideKeyboard(getActivity() != null ? getActivity() : baseActivity);
            KeyboardUtil.closeKeyboard(getActivity() != null ? getActivity() : baseActivity, amount);
        }
    }

    /**
     * Re-runs nextStepFun after storing the notes. This lets the forced IBAN description check in
     * sendTransferRequest pass once sourceNote is non-empty.
     */
    private void onTransferNoteConfirmed(String sourceNote, String destinationNote) {
        dialog.dismiss();
        saveNotes(sourceNote, destinationNote);
        nextStepFun();
    }

    //---------------------
    //-- additional Utils --
    //---------------------

    private void addToCache(OwnerResponse ownerResponse, String number, AccountType accountType) {
        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("add_to_cache", "transfer", null));

        // Caches the owner name by number so getOwnerIfExists can skip the network next time.
        // CARD_SHETAB is stored as CARD, the same mapping used by the owner request and the SMS
        // text.
        Cache cache = Cache.newBuilder()
                .number(number)
                .owner(ownerResponse.getName())
                .type(accountType == AccountType.CARD_SHETAB ? AccountType.CARD.name() : accountType.name())
                .build();

        cache.save();
    }

    /**
     * If the sheet is already open, only the adapter is notified, because fillTheInstituteList
     * refilled instituteList in place. Otherwise a new bottom sheet with its own adapter is built
     * and shown.
     */
    private void checkToShowInstituteDialog() {
        if (instituteDialog != null && instituteDialog.isShowing()) {
            instituteChooserAdapter.notifyDataSetChanged();
        } else {

            instituteDialog = new BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog);
            View bottomSheet = View.inflate(context, R.layout.bottom_sheet_institude_list, null);
            instituteDialog.setContentView(bottomSheet);

            ImageView refresh = instituteDialog.findViewById(R.id.bottom_sheet_modal_refresh);
            refresh.setOnClickListener(this::onInstituteRefreshClicked);

            ListView listView = instituteDialog.findViewById(R.id.bottom_sheet_institude_list_list_view);
            if (listView != null) {
                instituteChooserAdapter = new InstituteChooserAdapter(context, instituteList);
                listView.setAdapter(instituteChooserAdapter);
                // The row id l is what onInstituteItemSelected compares with each institute's
                // merchant id.
                listView.setOnItemClickListener((adapterView, view, i, l) -> onInstituteItemSelected(adapterView, view, i, l));
            }

            instituteDialog.show();
        }
    }

    /**
     * Removes every stored institute so the server list replaces the old rows instead of being
     * added beside them.
     */
    private void deleteAllInstitutes() {
        SugarRecord.deleteAll(Institute.class);
    }

    private void fillDestinationFromArgs(String destination) {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("fill_destination_from_args", "transfer", null));

        // Derives the account type from the number string itself, so a prefilled destination picks
        // its own input section.
        AccountType destinationType = AccountType.getAccountType(destination);
        fillDestinationWithNumberAndType(destination, destinationType, true);
    }

    /**
     * Fetches institutes asynchronously under a progress indicator. A failure only stops the
     * progress. A successful response replaces both the table and the in-memory list, then opens
     * or refreshes the sheet.
     */
    private void fillTheInstituteList() {
        startProgress();
        InstituteListRequest request = InstituteListRequest.newBuilder().build();
        ServiceGenerator.getInstance().createService(Public.class).instituteList(request).enqueue(new Callback<InstituteListResponse>() {
            @Override
            public void onFailure(Call<InstituteListResponse> call, Throwable t) {
                finishProgress();
            }

            @Override
            public void onResponse(Call<InstituteListResponse> call, Response<InstituteListResponse> response) {
                finishProgress();
                if (response == null)
                    return;
                if (response.isSuccessful()) {
                    deleteAllInstitutes();
                    InstituteListResponse body = response.body();
                    AppDataSource.getInstance().addInstitutes(body.getInstitutions());
                    // Clears and refills the same list object rather than reassigning it, keeping
                    // any existing adapter bound to it.
                    instituteList.clear();
                    instituteList.addAll(AppDataSource.getInstance().getAllInstitutes());
                    checkToShowInstituteDialog();
                }
            }
        });
    }

    @NonNull
    private OnSingleCallBack getOnSingleCallBack(TransferTransaction transaction) {
        return new OnSingleCallBack() {
            @Override
            public void onSuccess(Byte status) {
                handleTransaction(status, transaction);
            }

            @Override
            public void onFailure(BambooApiModels.BambooMessage message) {
                handleError(message, transaction);
            }
        };
    }

    /**
     * Returns the owner of the first cached row for the number, or "" when none exists. The empty
     * result makes sendTransferRequest fall through to a network or SMS lookup.
     */
    private String getOwnerIfExists(String number) {
        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("get_owner_if_exists", "transfer", null));

        List<Cache> caches = SugarRecord.find(Cache.class, "`number`=?", number);
        return caches == null || caches.size() == 0 ? "" : caches.get(0).getOwner();
    }

    /**
     * Owner lookup through OwnerAsr24Service, used when the is_asr24_services flag is set.
     * Institute transfers skip the lookup and go straight to the institute variant of
     * paymentEngine, with no progress started for them.
     */
    private void getOwnerRequest_bamboo() {
        if (getDestinationType() != AccountType.INS_TRANSFER) {
            startProgress();
            // The service receives the amount as a plain digit string built from the parsed long.
            String amountLong = String.valueOf(StringUtil.getLongNumber(amount.getText().toString()));
            String destinationNumber = getDestinationNumber();
            OwnerAsr24Service.getInstance().init(baseActivity, rootView, destinationNumber, amountLong, new OwnerAsr24Service.OwnerOnSuccess() {
                @Override
                public void onSuccess(String result) {
                    // Caches the returned owner under the destination number, with the same
                    // CARD_SHETAB-to-CARD mapping as addToCache, before continuing to
                    // paymentEngine.
                    Cache.newBuilder()
                            .number(getDestinationNumber())
                            .owner(result)
                            .type(getDestinationType() == AccountType.CARD_SHETAB ? AccountType.CARD.name() : getDestinationType().name())
                            .build()
                            .save();
                    String trim = result.trim();
                    paymentEngine(trim, "on_response_bankette");
                }
            }, error -> {
                finishProgress();
                SnackUtil.makeSnackBar(context, rootView, 0, SnackType.ERROR, getString(R.string.unknown_message));
            });
        } else {
            paymentEngine();
        }
    }

    /**
     * Routes failures by numeric code: 11 goes to handleInsufficientBalance, 3 and 4 go to
     * handlePasswordError, and anything else opens ErrorFragment and clears the general password.
     * If the code cannot be parsed, for example "E1", or any handler throws, ErrorFragment opens
     * with code 9999 and the generic message.
     */
    private void handleError(BambooApiModels.BambooMessage reason, TransferTransaction transferTransaction) {
        try {
            if (Integer.parseInt(reason.getCode()) == 11) {
                handleInsufficientBalance(reason, transferTransaction);
            } else if (Integer.parseInt(reason.getCode()) == 4) {
                handlePasswordError(reason, transferTransaction);
            } else if (Integer.parseInt(reason.getCode()) == 3) {
                handlePasswordError(reason, transferTransaction);
            } else {
                startErrorFragment(Integer.parseInt(reason.getCode()), reason.getDisplayMessage(), transferTransaction);
                AuthenticationManager.getInstance().removeGeneralPassword();
            }
        } catch (Exception e) {
            startErrorFragment(9999, getString(R.string.unknown_message), transferTransaction);
        }
    }

    /**
     * Shows the message on the current focus view, clears the stored general password so the next
     * attempt asks again, and deletes the local transaction row.
     */
    private void handleInsufficientBalance(BambooApiModels.BambooMessage reason, TransferTransaction transferTransaction) {
        SnackUtil.makeSnackBar(context, getActivity().getCurrentFocus(), 0, SnackType.ERROR, reason.getDisplayMessage());
        AuthenticationManager.getInstance().removeGeneralPassword();
        transferTransaction.delete();
    }

    /**
     * Same handling as handleInsufficientBalance, kept as a separate entry point for codes 3 and
     * 4.
     */
    private void handlePasswordError(BambooApiModels.BambooMessage reason, TransferTransaction transferTransaction) {
        SnackUtil.makeSnackBar(context, getActivity().getCurrentFocus(), 0, SnackType.ERROR, reason.getDisplayMessage());
        AuthenticationManager.getInstance().removeGeneralPassword();
        transferTransaction.delete();
    }

    /**
     * Only a FAIL status deletes the local transaction record. Every other status leaves it in
     * place.
     */
    private void handleTransaction(Byte status, TransferTransaction transferTransaction) {
        if (status == BambooStatus.FAIL.getCode())
            transferTransaction.delete();
    }

    /**
     * Institute variant of paymentEngine. There is no owner lookup; the target name is the label
     * of the chosen institute. Unlike the named variant, it adds "institute" and
     * "selectedInstituteId" to extraData, and it registers only the prepare listener, so
     * getOnSingleCallBack's handlers are not attached on this path.
     */
    private void paymentEngine() {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("payment_engine", "institute", null));

        //getRefId - fill - map
        HashMap<String, String> extraData = new HashMap<>();
        // A positive id means a saved contact was chosen; its image is then loaded for the
        // transaction header.
        long peopleId = checkDBAndGetSelectedPerson();
        String bankName = getBankName();
        String targetName = destinationInputTextInstitutionalInstituteName.getText().toString().trim();

        extraData.put("bank_name", bankName);
        extraData.put("target_name", targetName);
        extraData.put("target_num", getDestinationNumber());
        if (isAchSelectedWhenRtgsAvailable != null) {
            extraData.put("ach_selected_when_rtgs_available", isAchSelectedWhenRtgsAvailable.toString());
        }
        extraData.put("selectedInstituteId", String.valueOf(getSelectedInstituteId()));
        extraData.put("target_type", getDestinationType().name());
        extraData.put("target_type_destination_transfer", StringUtil.getTargetTypeDestination(getDestinationType()));
        extraData.put("institute", "true");
        extraData.put("people_id", String.valueOf(peopleId));
        // The ref_num value is read back by startErrorFragment as the tracker id.
        extraData.put("ref_num", Utils.getNextTransactionRefId(context));
        extraData.put("description", destinationNote);
        extraData.put("source_desc", sourceNote);
        extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
        // For bank "X" and event title "Rent", the subtitle becomes "X :: Rent". Without an event
        // it is just the bank name.
        String subTitle = event != null ? (bankName + " :: " + event.getTitle()) : (bankName);

        try {
            price = Double.valueOf(amount.getText().toString());
        } catch (Exception e) {
            // do nothing in this case
        }
        // The final argument is the display title: the target name, plus " - " and the event title
        // when the event has a non-empty title.
        TransferTransaction transferTransaction = new TransferTransaction(this, StringUtil.getLongNumber(amount.getText().toString()),
                targetName, subTitle,
                extraData, peopleId > 0 ?
                new ImageClass(R.drawable.profile_bg_white, SugarRecord.findById(People.class, peopleId).getImage()) : new ImageClass(R.drawable.profile_bg_white),
                targetName + ((event != null && !TextUtils.isEmpty(event.getTitle())) ? (" - " + event.getTitle()) : ""));

        transferTransaction.setOnPrepareCallListener(new OnPrepareCallListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                updateEventStatusAsGeneralError();
            }

            @Override
            public void onCreateInLocalDatabase(long transactionID) {
                updateEventStatusAsDone(transactionID);
            }
        });


        // Saves the inputs into the arguments before navigating away, so returning to this screen
        // restores them.
        updateArgs();
        finishProgress();
        // IBAN transfers pass through the transfer-reason screen unless the skip_transfer_reasons
        // resource flag is set. Every other type goes straight to confirmation.
        if (getDestinationType() == AccountType.IBAN && !getResource().getBoolean(R.bool.skip_transfer_reasons)) {
            TransferReasonFragment fragment = new TransferReasonFragment();
            fragment.setTransaction(transferTransaction);
            startFragment(fragment);
        } else {
            PaymentConfirmationFragment fragment = new PaymentConfirmationFragment();
            fragment.setTransaction(transferTransaction);
            startFragment(fragment);
        }
    }

    /**
     * Registers both the prepare listener, which updates the linked event, and the single-call
     * callback from getOnSingleCallBack, which handles the final status or error.
     */
    private void prepareCall(TransferTransaction transferTransaction) {
        transferTransaction.setOnPrepareCallListener(new OnPrepareCallListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                updateEventStatusAsGeneralError();
            }

            @Override
            public void onCreateInLocalDatabase(long transactionID) {
                updateEventStatusAsDone(transactionID);
            }
        }, getOnSingleCallBack(transferTransaction));
    }

    private void requestFocusForAmountWithKeyboard() {
        // The keyboard is requested only when the field actually takes focus.
        if (amount.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(amount, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void saveNotes(String sourceNote, String destinationNote) {
        this.sourceNote = sourceNote;
        this.destinationNote = destinationNote;
    }

    private void sendPayLoanRequest() {
        // Dashes in the loan number become dots, so "12-34-5" is sent as "12.34.5".
        String changedDestinationNumber = getDestinationNumber().replace("-", ".");
        PayLoanFragment.IPaymentListener paymentListener = new PayLoanFragment.IPaymentListener() {
            @Override
            public void onPaid(LoanTransaction transferTransaction) {
                // Ties the paid loan to the PEOPLE_ID argument when one was passed, otherwise to
                // the contact currently selected in the UI.
                transferTransaction.savePeopleIdAndTarget(
                        getArguments().containsKey(PEOPLE_ID) ?
                                getArguments().getLong(PEOPLE_ID) :
                                checkDBAndGetSelectedPerson(),
                        getDestinationNumber());
            }

            @Override
            public void onFail() {
                logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomError("get_owner", CustomEvent.ErrorType.ERROR.name(), null, null));
            }
        };
        PayLoanFragment.sendPayLoanRequest(changedDestinationNumber, StringUtil.getLongNumber(amount.getText().toString()), this, paymentListener);
    }

    /**
     * Runs a chain of gates and is re-entered after each dialog. First comes a forced IBAN note,
     * then the ACH/RTGS choice, then owner resolution through the cache, SMS or network. Each gate
     * that opens a dialog returns, and the dialog's callback calls back into this flow.
     */
    private void sendTransferRequest() {
        boolean isIBAN = getDestinationType() == AccountType.IBAN;
        if (getResources().getBoolean(R.bool.forced_iban_transfer_description) && isIBAN && TextUtils.isEmpty(sourceNote)) {
            // showing description dialog if user try to sending money with iban.
            // and if it was available in config file and not set before.
            logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("add_note",
                    AccountType.IBAN.name(), null));
            showTransferNoteDialog();
            return;
        }
        // The range check runs only while no choice was made. After the dialog sets the flag,
        // re-entry skips straight to owner resolution.
        if (isAchSelectedWhenRtgsAvailable == null) {
            long amountValue = StringUtil.getLongNumber(amount.getText().toString().trim());
            // The bounds are inclusive on parsed IBAN amounts. 200,000,000 opens the dialog;
            // 100,000,000 and 600,000,000 continue without it.
            if (isIBAN && 150_000_000 <= amountValue && amountValue <= 500_000_000) {
                // select ach type of transaction if amount of transaction get between 2 limit
                showSelectTransferTypeDialog();
                return;
            }
        }
        String ownerName = getOwnerIfExists(getDestinationNumber());
        // Reassigns ownerName to its trimmed form inside the test, so a cached name of only spaces
        // counts as missing.
        if (ownerName != null && !(ownerName = ownerName.trim()).equals("")) {
            // owner is already cached, so continue with it.
            paymentEngine(ownerName, "owner_exists");
        } else {
            if (!NetworkUtil.isInternetConnected()) {
                // internet is not available
                // user connects to the server with sms
                // or failed if sms is not enable to use.
                if (getResources().getBoolean(R.bool.sms_transaction_enable)) {
                    // Marks that an owner reply is expected by SMS. Both timer dialogs clear this
                    // flag when cancelled.
                    SharedPreferencesUtil.saveBoolean("WAITING_FOR_OWNER", true);
                    if (SettingManager.getInstance().isSmsConnectionStatus()) {
                        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("send_with_sms", "is_sms_connection_status", null));
                        sendWithSms();
                    } else {
                        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("show_connection_choose_dialog", "sms_transaction_enable", null));
                        // Without SMS as the saved connection status, the user chooses in a dialog
                        // whose SMS action calls onSendWithSmsClicked.
                        showConnectionChooseDialog(getString(R.string.connection_error),
                                getString(R.string.send_request_error),
                                null,
                                new SingleClickListener(this::onSendWithSmsClicked),
                                null);
                    }
                } else {
                    logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("show_connection_choose_dialog", "sms_transaction_disable", null));
                    // With SMS transactions disabled by the resource flag, the same dialog is
                    // shown without any SMS action.
                    showConnectionChooseDialog(getString(R.string.connection_error),
                            getString(R.string.send_request_error),
                            null,
                            null,
                            null);
                }
            } else {
                // internet is available so tries to get owner from server.
                if (getResources().getBoolean(R.bool.is_asr24_services)) {
                    getOwnerRequest_bamboo();
                } else {
                    if (getResource().getBoolean(R.bool.enable_owner_auth)) {
                        // The request code passed here comes back to onAuthenticationComplete,
                        // which does not read it.
                        AuthenticationManager.getInstance().generalAuthentication(this, 1159);
                    } else {
                        // CARD_SHETAB is sent as CARD. The owner request also carries the user's
                        // own PAN from AccountManager.
                        OwnerRequest ownerRequest = OwnerRequest.newBuilder().number(getDestinationNumber()).type((getDestinationType() == AccountType.CARD_SHETAB ? AccountType.CARD : getDestinationType()).name()).pan(AccountManager.getInstance().getPan()).build();
                        Call<OwnerResponse> ownerResponseCall = ServiceGenerator.getInstance().createService(UserService.class).getOwner(ownerRequest);
                        // Institute transfers have no owner to look up, so the call is built but
                        // never enqueued, and the institute variant of paymentEngine runs instead.
                        if (getDestinationType() != AccountType.INS_TRANSFER) {
                            startProgress();
                            ownerResponseCall.enqueue(new AppCallback<OwnerResponse>(getBaseActivity(), "get_owner") {
                                @Override
                                public void onRequestSuccess(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                                    if (response.body() != null) {
                                        // Caches the owner before continuing, so the next transfer
                                        // to this number is resolved by getOwnerIfExists. A null
                                        // name is passed on, and paymentEngine reports it as a
                                        // missing owner.
                                        addToCache(response.body(),
                                                getDestinationNumber(),
                                                getDestinationType());
                                        String name = response.body().getName();
                                        if (name != null) {
                                            name = name.trim();
                                        }
                                        paymentEngine(name, "on_response");
                                    }
                                }
                            });
                        } else {
                            paymentEngine();
                        }
                    }
                }

            }
        }
    }

    /**
     * Owner lookup over SMS. It saves SMS as the connection status, shows a waiting dialog with a
     * countdown, stores the amount, then sends the request. The listener callbacks report each
     * failure or show a second waiting dialog once the SMS is sent.
     */
    private void sendWithSms() {
        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);

        showDialogWithTimer(
                MBankApplication.appContext.getString(R.string.wait_dialog_title_sending_sms),
                MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                MBankApplication.appContext.getString(R.string.cancel),
                10,
                new ShowDialogWithTimerListener() {
                    @Override
                    public void onCanceled() {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomError("send_with_sms", CustomEvent.ErrorType.FAIL.name(), "on_canceled", null));
                        SharedPreferencesUtil.saveBoolean("WAITING_FOR_OWNER", false);
                    }

                    @Override
                    public void onJobDone() {
                        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("on_job_done", "transfer", null));
                    }

                    @Override
                    public void onTimerFinished() {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomEvent_2("on_timer_finished", "transfer", null));
                    }
                }
        );

        // The parsed amount is stored in shared preferences under the AMOUNT key.
        SharedPreferencesUtil.saveLong(AMOUNT, StringUtil.getLongNumber(amount.getText().toString()));

        SmsRequestManager.getInstance().sendRequestSms(
                new SmsRequest() {
                    @Override
                    public String getSmsRequest() {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomEvent_2("get_sms_request", "transfer", null));
                        // output format: operation, destination number, account type and sms gateway,
                        // joined by the sms separator
                        return SmsOperation.OWNER.getValue() +
                                BaseRequest.smsSeparator +
                                getDestinationNumber() +
                                BaseRequest.smsSeparator +
                                (getDestinationType() == AccountType.CARD_SHETAB ? AccountType.CARD : getDestinationType()).name() +
                                BaseRequest.smsSeparator +
                                "66660";
                    }

                    @Override
                    public void savePendingTransactionIntoDatabase(String requestId, long peopleId) {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomEvent_2("save_pending_transaction_into_database", "transfer", null));
                    }
                },
                OWNER_SMS_REQUEST,
                new SmsRequestListener() {
                    @Override
                    public void onSmsEncryptionFailed(int operationCode) {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomError("send_with_sms", CustomEvent.ErrorType.FAIL.name(), "on_sms_encryption_failed", null));
                        // Each failure callback checks isAdded, since the SMS result can arrive
                        // after the fragment has left the screen, and a snackbar then needs an
                        // attached activity.
                        if (isAdded())
                            SnackUtil.makeSmsNotSentSnackBar(getActivity(), rootView, 3);
                        AppLog.logD("onSmsEncryptionFailed", String.valueOf(operationCode));
                    }

                    @Override
                    public void onSmsNotSend(int operationCode, int resultCode) {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomError("send_with_sms", CustomEvent.ErrorType.FAIL.name(), "on_sms_not_send", null));
                        if (isAdded())
                            SnackUtil.makeSmsNotSentSnackBar(getActivity(), rootView, resultCode);
                        AppLog.logD("onSmsNotSend", String.valueOf(operationCode));
                    }

                    @Override
                    public void onSmsOperationNotSupported(int operationCode, String message) {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomError("send_with_sms", CustomEvent.ErrorType.FAIL.name(), "on_sms_operation_not_supported", null));
                        AppLog.logD("onSmsOperationNotSupported", String.valueOf(operationCode));
                        if (isAdded())
                            SnackUtil.makeSnackBar(MBankApplication.appContext, rootView, 0, SnackType.ERROR, message);
                    }

                    @Override
                    public void onSmsPermissionNotGranted(int operationCode) {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomError("send_with_sms", CustomEvent.ErrorType.FAIL.name(), "on_sms_permission_not_granted", null));
                        if (isAdded())
                            SnackUtil.makeSnackBar(getActivity(), rootView, 0, SnackType.NORMAL, getResources().getString(R.string.please_grant_sms_access));
                        AppLog.logD("onSmsPermissionNotGranted", String.valueOf(operationCode));
                    }

                    @Override
                    public void onSmsSendComplete(int operationCode, int responseCode) {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomEvent_2("on_sms_send_complete", "transfer", null));
                        AppLog.logV("onSmsSendComplete", String.valueOf(operationCode));
                        // After a successful send, a second waiting dialog replaces the sending
                        // dialog while the reply is awaited. Its cancel also clears the
                        // WAITING_FOR_OWNER flag.
                        showDialogWithTimer(
                                MBankApplication.appContext.getString(R.string.wait_dialog_title_sms_sent),
                                MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                                MBankApplication.appContext.getString(R.string.cancel),
                                10,
                                new ShowDialogWithTimerListener() {
                                    @Override
                                    public void onCanceled() {
                                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomError("send_with_sms", CustomEvent.ErrorType.FAIL.name(), "on_canceled", null));
                                        SharedPreferencesUtil.saveBoolean("WAITING_FOR_OWNER", false);
                                    }

                                    @Override
                                    public void onJobDone() {
                                        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("on_job_done", "transfer", null));
                                    }

                                    @Override
                                    public void onTimerFinished() {
                                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomEvent_2("on_timer_finished", "transfer", null));
                                    }
                                }
                        );
                    }

                    @Override
                    public void onSmsSizeOverload(int operationCode) {
                        logEvent(CustomEvent.EventLoggingLevel.LOW, new CustomEvent.CustomError("send_with_sms", CustomEvent.ErrorType.FAIL.name(), "on_sms_size_overload", null));
                        if (isAdded())
                            SnackUtil.makeSmsOverloadSnackBar(getActivity(), rootView);
                        AppLog.logD("onSmsSizeOverload", String.valueOf(operationCode));
                    }
                });

    }

    /**
     * Shows the available-source-banks banner only while attached. The keyboard check is posted
     * 100 ms later on a Handler bound to the current thread's looper.
     */
    private void showAvalableBank(MBankConfig mBankConfig) {
        if (isAdded()) {
            new Handler().postDelayed(() -> closeKeyboardForSourceBanks(mBankConfig), 100L);
            QuickActionUtil.getInstance().init(baseActivity, placeHolder_availableSource);
            QuickActionUtil.getInstance().checkAvailableSourceBanks(mBankConfig, true);
        }
    }

    /**
     * Opens ErrorFragment with the code and message, tagged with "bamboo" as the API type.
     */
    private void startErrorFragment(int code, String msg, TransferTransaction transferTransaction) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("error_api_type", "bamboo");
        bundle.putInt("error_code", code);
        bundle.putString("error_msg", msg);
        fragment.setArguments(bundle);

        // Picks the header image in order: the image address if set, else the resource id if set,
        // else the default profile drawable.
        if (transferTransaction.getImage().isAddressSet())
            fragment.setHeaderList(transferTransaction.getTitle(), transferTransaction.getSubtitle(),
                    transferTransaction.getImage().getAddress());
        else if (transferTransaction.getImage().isImageResSet())
            fragment.setHeaderList(transferTransaction.getTitle(), transferTransaction.getSubtitle(),
                    transferTransaction.getImage().getResId());
        else
            fragment.setHeaderList(transferTransaction.getTitle(), transferTransaction.getSubtitle(), R.drawable.profile_bg_white);
        fragment.setAmount(transferTransaction.getAmount());
        // The tracker id is the ref_num that paymentEngine put into extraData.
        fragment.setTrackerId((String) transferTransaction.getExtraData().get("ref_num"));
        startFragment(fragment);
    }

    /**
     * Starts the fetch and closes the sheet at once. By the time the response arrives the old
     * sheet is no longer showing, so checkToShowInstituteDialog builds a new one.
     */
    private void onInstituteRefreshClicked(View view) {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("fill_the_institute_list", "bottom_sheet_institute_refresh", null));
        fillTheInstituteList();
        instituteDialog.dismiss();
    }

    /**
     * Rewrites the arguments bundle with the current inputs so the screen can be rebuilt from it.
     * clear runs first, so any key not rewritten here, for example MONEY_TRANSFER_TYPE or
     * PEOPLE_ID, is gone afterwards. Empty notes are left out, and the event is kept by its id
     * under "id".
     */
    private void updateArgs() {
        Bundle args = getArguments();
        if (args == null)
            return;

        args.clear();
        args.putLong(AMOUNT, StringUtil.getLongNumber(amount.getText().toString()));
        args.putString(DESTINATION, getDestinationNumber());
        if (!TextUtils.isEmpty(destinationNote))
            args.putString(DESTINATION_NOTE, destinationNote);
        if (!TextUtils.isEmpty(sourceNote))
            args.putString(SOURCE_NOTE, sourceNote);
        if (event != null)
            args.putLong("id", event.getId());
    }

    /**
     * Logs a purchase analytics event from the event's amount, ignoring any parse failure. It then
     * marks the event DONE, links it to the created transaction id and saves it. Does nothing when
     * no event is linked.
     */
    private void updateEventStatusAsDone(long transferTransactionId) {
        if (event != null) {
            try {
                CustomEvent.EcommercePurchaseEvent purchase = new CustomEvent.EcommercePurchaseEvent(
                        "USD",
                        Double.valueOf(event.getAmount()),
                        String.valueOf(event.getRegularEventId()),
                        null,
                        null,
                        null,
                        null,
                        1);
                logEvent(purchase);
            } catch (Exception e) {
                // do nothing in this case
            }
            event.setTransactionStatus(TransactionStatus.DONE);
            event.setTransactionId(transferTransactionId);
            AppDataSource.getInstance().saveEvent(event);
        }
    }

    /**
     * Called when preparing the transaction fails. It marks the linked event as GENERAL_ERROR, if
     * there is one.
     */
    private void updateEventStatusAsGeneralError() {
        if (event != null) {
            event.setTransactionStatus(TransactionStatus.GENERAL_ERROR);
            AppDataSource.getInstance().saveEvent(event);
        }
    }

    //---------------
    //-- callbacks --
    //---------------

    private void onInstituteItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("set_selected_institute_id",
                    "transfer", String.valueOf(l)));
        } catch (Exception e) {
            // do nothing in this case
        }

        // The chosen id is stored before the label is resolved, so the id is kept even when no
        // institute in the list matches.
        setSelectedInstituteId(l);
        // Scans every institute and keeps the last one whose merchant id equals l. With no match,
        // the label keeps its previous text.
        for (Institute institute : instituteList) {
            if (institute.getMerchantId() == l) {
                destinationInputTextInstitutionalInstituteName.setText(institute.getName());
            }
        }

        instituteDialog.dismiss();
    }

    private void onAddNoteClicked(View view) {
        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("add_note", "add_note", null));
        showTransferNoteDialog();
    }

    //------------------
    //-- classic mgmt --
    //------------------

    @NotNull
    @Override
    public MviPresenter<?, ?> createPresenter() {
        // The presenter and its feed loader receive the same arguments bundle.
        return new MoneyTransferPresenter(getArguments(), new MoneyTransferFeedLoader(getArguments()));
    }

    //---------------------------
    //-- destination based view --
    //---------------------------

    @Override
    public void onDestinationFilled() {
        amount.requestFocus();
    }

    @Override
    public void selectDestinationType(int targetTransactionType, boolean hasFocus) {
        // Maps CARD to CARD_SHETAB, hides every destination input, then shows the one for the
        // chosen type and sets the copy hint. In loan mode the requested type is replaced by
        // LOAN_NUMBER whatever was passed.
        super.selectDestinationType(targetTransactionType, hasFocus);

        // note: from where this method gets called, it may take either card or shetab types
        AccountType selectedAccountType = AccountType.getAccountType(targetTransactionType);
        if (selectedAccountType == AccountType.CARD) {
            selectedAccountType = AccountType.CARD_SHETAB;
        }

        logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("show_proper_destination_type", "transfer", selectedAccountType.name()));

        destinationInputTextCard.setVisibility(View.GONE);
        destinationInputTextAccount.setVisibility(View.GONE);
        destinationInputTextSheba.setVisibility(View.GONE);
        destinationInputTextInstitutional.setVisibility(View.GONE);
        destinationTitle.setVisibility(View.GONE);
        rulesAndDescriptionContainer.setVisibility(View.VISIBLE);
        // check for loan payment
        if (moneyTransferType != null && moneyTransferType.equals(MoneyTransferType.LOAN.name())) {
            selectedAccountType = AccountType.LOAN_NUMBER;
        }

        switch (selectedAccountType) {
            case DEPOSIT:
                destinationInputTextAccount.setVisibility(View.VISIBLE);
                descCopyTv.setText(getResource().getString(R.string.copy_desc_deposit));
                setDestinationType(AccountType.DEPOSIT);
                // Focus and the keyboard move to the destination field only when the number
                // container is visible, hasFocus is set and an amount is already typed, so the
                // user continues from amount to destination.
                if (destinationNumberContainer.getVisibility() == View.VISIBLE && hasFocus && amount.getText().length() > 0) {
                    destinationInputTextAccountText1.requestFocus();
                    Utils.showKeyboard(destinationInputTextAccountText1, getActivity());
                }
                break;

            case CARD_SHETAB:
                destinationInputTextCard.setVisibility(View.VISIBLE);
                descCopyTv.setText(getResource().getString(R.string.copy_desc_card));
                setDestinationType(AccountType.CARD_SHETAB);
                if (hasFocus && destinationNumberContainer.getVisibility() == View.VISIBLE && amount.getText().length() > 0) {
                    destinationInputTextCardText1.requestFocus();
                    Utils.showKeyboard(destinationInputTextCardText1, getActivity());
                }
                break;

            case IBAN:
                destinationInputTextSheba.setVisibility(View.VISIBLE);
                descCopyTv.setText(getResource().getString(R.string.copy_desc_sheba));
                setDestinationType(AccountType.IBAN);
                if (hasFocus && destinationNumberContainer.getVisibility() == View.VISIBLE && amount.getText().length() > 0) {
                    destinationInputTextShebaText1.requestFocus();
                    Utils.showKeyboard(destinationInputTextShebaText1, getActivity());
                }
                break;

            case INS_TRANSFER:
                destinationInputTextInstitutional.setVisibility(View.VISIBLE);
                descCopyTv.setText("");
                setDestinationType(AccountType.INS_TRANSFER);
                // Opens the institute chooser at once by simulating a tap, and emits true on
                // peopleDeselectRelay.
                destinationInputTextInstitutionalIdChooser.callOnClick();
                peopleDeselectRelay.onNext(true);
                break;

            case LOAN_NUMBER:
                // Loan mode hides the note button and the rules block, shows a loan-number title,
                // clears the search text and reuses the account-number input.
                addNote.setVisibility(View.GONE);
                destinationTitle.setText(getString(R.string.loan_summary_loan_number_title));
                searchTextView.setText("");
                destinationTitle.setVisibility(View.VISIBLE);
                rulesAndDescriptionContainer.setVisibility(View.GONE);
                destinationInputTextAccount.setVisibility(View.VISIBLE);
                descCopyTv.setText(getResource().getString(R.string.copy_desc_loan));
                setDestinationType(AccountType.LOAN_NUMBER);
                if (destinationNumberContainer.getVisibility() == View.VISIBLE && hasFocus && amount.getText().length() > 0) {
                    destinationInputTextAccountText1.requestFocus();
                    Utils.showKeyboard(destinationInputTextAccountText1, getActivity());
                }

                break;

            default:
                break;
        }
    }

    /**
     * Fails on an empty amount, moving focus and the keyboard to the field, or on an amount that
     * is zero after removing commas, such as "0,000". Otherwise it defers to the superclass's
     * destination checks. errorMessage holds the reason shown by nextStepFun.
     */
    public boolean formValidation() {
        if (amount.getText().toString().equals("")) {
            errorMessage = getResources().getString(R.string.error_fill_amount_field);
            requestFocusForAmountWithKeyboard();
            logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomError("moneyTransfer", CustomEvent.ErrorType.FAIL.name(), "error_fill_amount_field", null));
            return false;
        }
        if (Long.parseLong(amount.getText().toString().replace(",", "").trim()) == 0) {
            errorMessage = getResources().getString(R.string.error_fill_amount_field);
            logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomError("moneyTransfer", CustomEvent.ErrorType.FAIL.name(), "error_fill_amount_field", null));
            return false;
        }
        return super.formWithoutAmountValidation();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public CharSequence getFragmentTitle() {
        // check for loan payment
        if (moneyTransferType != null && moneyTransferType.equals(MoneyTransferType.LOAN.name())) {
            return getString(R.string.pay_loan_title);
        }
        return getString(R.string.money_transfer_title);
    }

    @Override
    public int getFragmentID() {
        return 1002;
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    /**
     * Set through setSelectedInstituteId when an institute row is picked, and sent in extraData on
     * the institute path.
     */
    public long getSelectedInstituteId() {
        return selectedInstituteId;
    }

    @Override
    public void initViews() {
        // The superclass binds the shared destination views first; the lookups below bind this
        // screen's own views.
        super.initViews();

        amountCurrency = findViewById(R.id.amountCurrency);
        amountWordsTextView = findViewById(R.id.amount_text_view);
        addNote = findViewById(R.id.add_description);
        amount = findViewById(R.id.amountEditText);
        destinationInputTextInstitutionalIdChooser = findViewById(R.id.destinationNumLInstitutionalIdSection);
        destinationInputTextInstitutionalInstituteName = findViewById(R.id.destinationNumLInstitutionalIdSectionText);
        descCopyTv = findViewById(com.lannedor.mbank.bankette.R.id.descCopyTv);
        destinationTitle = findViewById(R.id.destination_title);
        findViewById(R.id.amountLayout).setOnClickListener(this::onAmountLayoutClicked);
        destinationInputTextInstitutionalIdChooser.setOnClickListener(this::onInstituteChooserClicked);
        // CurrencyTextWatcher formats the typed amount in place. The Rx stream then skips the
        // initial value, waits until typing pauses for 200 ms and updates the words line on the
        // main thread.
        amount.addTextChangedListener(new CurrencyTextWatcher(amount));
        amountDisposable =
                RxTextView.afterTextChangeEvents(amount)
                        .skipInitialValue()
                        .debounce(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateAmountWords);
        destinationInputTextInstitutionNumber = findViewById(R.id.destinationNumLInstitutePaymentSectionText);
        rules = findViewById(R.id.rules);

        placeHolder_availableSource = findViewById(R.id.placeHolder_availableSource);
        rulesAndDescriptionContainer = findViewById(R.id.rules_destination_type_description_container);
    }

    /**
     * Entry point of the Next button and of the note dialog's confirm. It logs an add-to-cart
     * analytics event, swallowing any failure so analytics never blocks the flow. It then
     * validates, and either pays a loan or starts the transfer chain; on invalid input it shows
     * the validation message.
     */
    public void nextStepFun() {
        // add custom event to the form
        try {
            Double price = Double.valueOf(amount.getText().toString().replace(",", "").trim());
            CustomEvent.EcommerceAddToCardEvent addToCart = new CustomEvent.EcommerceAddToCardEvent(
                    null,
                    (getDestinationType() != null ? getDestinationType() : AccountType.UNKNOWN).name(),
                    getBankName(),
                    1L,
                    price,
                    price,
                    "USD",
                    null,
                    TimeUtil.getCurrentDateStr(),
                    1);
            logEvent(addToCart);
        } catch (Exception e) {
            // do nothing in this case
        }
        if (formValidation()) {
            if (moneyTransferType != null && moneyTransferType.equals(MoneyTransferType.LOAN.name())) {
                sendPayLoanRequest();
            } else {
                // reset the selected transfer type (if any) for the current transaction
                isAchSelectedWhenRtgsAvailable = null;
                // Because the flag was just reset, sendTransferRequest asks the ACH/RTGS question
                // again for each Next press on an in-range IBAN amount.
                sendTransferRequest();
            }
        } else {
            new ErrorToast(getErrorMessage()).show(Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long baseRequestRowId) {
        OwnerRequest ownerRequest = OwnerRequest.newBuilder().
                number(getDestinationNumber())
                .type((getDestinationType() == AccountType.CARD_SHETAB ? AccountType.CARD : getDestinationType()).name())
                .pan(AccountManager.getInstance().getPan())
                .build();
        Call<OwnerResponse> ownerResponseCall = ServiceGenerator.getInstance().createService(UserService.class).getOwner(ownerRequest);
        // Institute destinations skip the owner request, as in sendTransferRequest.
        if (getDestinationType() != AccountType.INS_TRANSFER) {
            startProgress();
            ownerResponseCall.enqueue(new AppCallback<OwnerResponse>(getBaseActivity(), "get_owner") {
                @Override
                public void onRequestSuccess(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                    if (response.body() != null) {
                        addToCache(response.body(), getDestinationNumber(), getDestinationType());
                        String trim = response.body().getName();
                        if (trim != null) {
                            trim = trim.trim();
                        }
                        paymentEngine(trim, "on_response");
                    }
                }
            });
        } else {
            paymentEngine();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default card type is set only when no destination number exists yet, so a restored
        // destination keeps its own type.
        View rootView = inflater.inflate(R.layout.fragment_transfer_money, container, false);

        // shetab is the default type as selected
        if (TextUtils.isEmpty(getDestinationNumber())) {
            setDestinationType(AccountType.CARD_SHETAB);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (amountDisposable != null) {
            amountDisposable.dispose();
            amountDisposable = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The currency label follows the toman/rial setting from SettingManager.
        if (SettingManager.getInstance().isUseToman()) {
            amountCurrency.setText(getString(R.string.toman));
        } else {
            amountCurrency.setText(getString(R.string.rial));
        }

        // Under the is_asr24_services flag, the rules and the note button are hidden.
        if (getResources().getBoolean(R.bool.is_asr24_services)) {
            rules.setVisibility(View.GONE);
            addNote.setVisibility(View.GONE);
        }

        // The source-banks banner is shown only when its resource flag is on and the saved config
        // lists at least one valid card id.
        if (getResource().getBoolean(R.bool.show_availabale_source_bank_in_money_transfer)) {
            MBankConfig availableSourceBanks = AppPref.getCard2CardSourceBanks();
            if (availableSourceBanks != null && availableSourceBanks.getValidCardId().size() > 0)
                showAvalableBank(availableSourceBanks);
        }
        // check if there is a transfer type for this fragment
        if (getArguments() != null && getArguments().containsKey(MONEY_TRANSFER_TYPE)) {
            moneyTransferType = getArguments().getString(MONEY_TRANSFER_TYPE);
        }

        // Contacts are initialised before the arguments are applied, because applying a
        // destination can involve the contact selection.
        initContacts();

        boolean setDefaultDestinationType = true;
        if (getArguments() != null) {
            Bundle arguments = getArguments();

            // Arguments are applied in order: the linked event sets the amount and target, then
            // AMOUNT overrides that amount, then DESTINATION overrides that target. For example,
            // an event amount of 50000 with AMOUNT 70000 leaves 70000 in the field.
            if (arguments.containsKey("id")) {
                List<Event> events = SugarRecord.find(Event.class, "ID=?", String.valueOf(arguments.getLong("id")));
                if (events != null && events.size() > 0) {
                    event = events.get(0);
                    amount.setText(StringUtil.getFormatAmount(event.getAmount(), false));
                    String target = event.getTarget();
                    if (!TextUtils.isEmpty(target))
                        fillDestinationFromArgs(target);
                }
            }

            if (arguments.containsKey(AMOUNT)) {
                amount.setText(String.valueOf(arguments.getLong(AMOUNT)));
            }

            if (arguments.containsKey(DESTINATION) && !StringUtil.isNullOrEmptyString(arguments.getString(DESTINATION))) {
                // Only a DESTINATION argument suppresses the default card tab below. A destination
                // taken from the event does not.
                setDefaultDestinationType = false;
                fillDestinationFromArgs(arguments.getString(DESTINATION));
            }
            if (arguments.containsKey(DESTINATION_NOTE)) {
                destinationNote = arguments.getString(DESTINATION_NOTE);
            }
            if (arguments.containsKey(SOURCE_NOTE)) {
                sourceNote = arguments.getString(SOURCE_NOTE);
            }
        }

        addNote.setOnClickListener(this::onAddNoteClicked);
        nextButton.setOnClickListener(new SingleClickListener(this::onNextButtonClicked));

        if (setDefaultDestinationType) {
            // Loads the tab description for CARD_SHETAB and selects it. get(0) requires the
            // description table to hold at least one row for that code.
            List<DestinationTypeDescription> destinationTypeDescriptions =
                    SugarRecord.findWithQuery(DestinationTypeDescription.class,
                            "SELECT * FROM `DESTINATION_TYPE_DESCRIPTION` WHERE `DESTINATION_TYPE`=" + AccountType.CARD_SHETAB.getCode());
            changeTransactionTypeFromTabs(destinationTypeDescriptions.get(0));
        }
        // check for loan payment
        if (moneyTransferType != null && moneyTransferType.equals(MoneyTransferType.LOAN.name())) {
            changeTransactionType(AccountType.LOAN_NUMBER, true);
        }
    }

    @Override
    public void onCardInformationNotComplete(int previousAction, long baseRequestId) {
        // do nothing
    }

    @Override
    public void onRegisterNotComplete(int previousAction, long baseRequestRowId) {
        // do nothing
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    public void setSelectedInstituteId(long selectedInstituteId) {
        this.selectedInstituteId = selectedInstituteId;
    }

    public void showAvailableSourceBanks() {
        // Binds QuickActionUtil to this screen's placeholder and shows the current source banks
        // against those already shown, then passes the current config to
        // gotItAvailableSourceBanks.
        MBankConfig availableSourceBanks = AppPref.getCard2CardSourceBanks();
        QuickActionUtil.getInstance().init(baseActivity, placeHolder_availableSource);
        QuickActionUtil.getInstance().showAvailableSourceBanks(availableSourceBanks, AppPref.getShownCard2CardSourceBanks(), true);
        QuickActionUtil.getInstance().gotItAvailableSourceBanks(availableSourceBanks);
    }

    public void showSelectTransferTypeDialog() {
        // Each button stores the choice and re-enters sendTransferRequest. The flag is now
        // non-null, so the range check is skipped and the choice goes into extraData as
        // "ach_selected_when_rtgs_available".
        SelectIbanTransferTypeDialog dialog = new SelectIbanTransferTypeDialog(new SelectIbanTransferTypeDialog.Listener() {
            @Override
            public void onAchClicked() {
                isAchSelectedWhenRtgsAvailable = true;
                sendTransferRequest();
            }

            @Override
            public void onRtgsClicked() {
                isAchSelectedWhenRtgsAvailable = false;
                sendTransferRequest();
            }
        });

        dialog.show(baseActivity.getSupportFragmentManager(), dialog.getTag());
    }

    //-------------------------
    //-- non mosby management --
    //-------------------------

    public void showTransferNoteDialog() {
        TransferNoteDialogListener listener = this::onTransferNoteConfirmed;

        // The source-note field is enabled for every destination except the two card types. The
        // destination note belongs to IBAN only, and the note becomes mandatory when
        // forced_iban_transfer_description is set for an IBAN.
        boolean descriptionSourceNoteEnable = getDestinationType() != AccountType.CARD && getDestinationType() != AccountType.CARD_SHETAB;
        boolean descriptionDestinationNoteEnable = getDestinationType() == AccountType.IBAN;
        boolean descriptionForcedEnable = getResources().getBoolean(R.bool.forced_iban_transfer_description) && descriptionDestinationNoteEnable;
        dialog = new TransferNoteBottomDialog(getActivity(), R.layout.bottom_sheet_add_note, true, descriptionSourceNoteEnable, listener, descriptionForcedEnable);
        // The dialog is prefilled with any notes already saved, so reopening it edits them rather
        // than starting empty.
        dialog.setNotes(sourceNote, destinationNote);
        dialog.show();
    }

    /**
     * Named variant of paymentEngine for resolved owners; place is used only in the analytics log.
     * A null or empty name stops progress and shows the missing-owner snackbar without creating a
     * transaction. Otherwise it builds extraData and the TransferTransaction, attaches both
     * callbacks through prepareCall, stores the inputs and opens the reason or confirmation
     * screen.
     */
    public void paymentEngine(String name, String place) {
        logEvent(CustomEvent.EventLoggingLevel.HIGH, new CustomEvent.CustomEvent_2("payment_engine", place, null));
        if (name == null || name.equals("")) {
            finishProgress();
            SnackUtil
                    .makeSnackBar(context, rootView, 0, SnackType.ERROR,
                            getString(R.string.no_owner_name));
        } else {
            //getRefId - fill - map
            long peopleId = checkDBAndGetSelectedPerson();
            String bankName = getBankName();
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("bank_name", bankName);
            extraData.put("target_name", name);
            extraData.put("target_num", getDestinationNumber());
            extraData.put("target_type", getDestinationType().name());
            extraData.put("target_type_destination_transfer", StringUtil.getTargetTypeDestination(getDestinationType()));
            // The ACH/RTGS choice is recorded only when the range dialog was actually answered.
            if (isAchSelectedWhenRtgsAvailable != null) {
                extraData.put("ach_selected_when_rtgs_available", isAchSelectedWhenRtgsAvailable.toString());
            }
            extraData.put("people_id", String.valueOf(peopleId));
            extraData.put("ref_num", Utils.getNextTransactionRefId(context));
            extraData.put("description", destinationNote);
            extraData.put("source_desc", sourceNote);
            extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
            String subTitle = event != null ? (bankName + " :: " + event.getTitle()) : (bankName);

            try {
                price = Double.valueOf(amount.getText().toString());
            } catch (Exception e) {
                // do nothing in this case
            }
            // The owner name serves as the title, and the event title is appended to the display
            // name when present. A saved contact's image is used as the header when peopleId is
            // positive.
            TransferTransaction transferTransaction = new TransferTransaction(this, StringUtil.getLongNumber(amount.getText().toString()),
                    name, subTitle, extraData,
                    peopleId > 0 ? new ImageClass(R.drawable.profile_bg_white,
                            SugarRecord.findById(People.class, peopleId).getImage())
                            : new ImageClass(R.drawable.profile_bg_white),
                    name + ((event != null && !TextUtils.isEmpty(event.getTitle())) ? (" - " + event.getTitle()) : ""));

            // prepareCall attaches the prepare listener and the single-call callback. This is what
            // routes the final status and errors to handleTransaction and handleError.
            prepareCall(transferTransaction);

            finishProgress();
            updateArgs();
            // Same routing as the institute variant: IBAN uses the reason screen unless
            // skip_transfer_reasons is set; everything else goes straight to confirmation.
            if (getDestinationType() == AccountType.IBAN && !getResource().getBoolean(R.bool.skip_transfer_reasons)) {
                TransferReasonFragment fragment = new TransferReasonFragment();
                fragment.setTransaction(transferTransaction);
                startFragment(fragment);
            } else {
                PaymentConfirmationFragment fragment = new PaymentConfirmationFragment();
                fragment.setTransaction(transferTransaction);
                startFragment(fragment);
            }
        }
    }

}
